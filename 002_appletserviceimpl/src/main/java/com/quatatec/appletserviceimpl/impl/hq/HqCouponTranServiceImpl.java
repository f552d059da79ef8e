/*
 * Handles three coupon-card operations for the applet: reading a brand's reminder text from system
 * configuration, checking a card balance, and recording a recharge. The balance check passes
 * straight through to cusHqCouponTranServiceFeign. The reminder call looks up the config entry
 * stored under a fixed key for the caller's brand and wraps its description in
 * HqCouponTranDescResponseVO. The recharge call first resolves the member by code, then builds an
 * MbrRechargeRecordPo from that member's data plus the request's amount and card number. It
 * submits the record through mbrRechargeServiceRpc and returns that service's response.
 */
package com.quatatec.appletserviceimpl.impl.hq;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.hq.HqCouponTranService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.HqCouponRechargeRequestVO;
import com.quatatec.appletservice.models.vo.HqCouponTranDescResponseVO;
import com.quatatec.centerstageservice.models.po.MbrRechargeRecordPo;
import com.quatatec.centerstageservice.models.po.SysConfigsPo;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.centerstageservice.rpc.SysConfigsServiceRpc;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.customized.facade.interfaces.CusHqCouponTranServiceFeign;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HqCouponTranServiceImpl implements HqCouponTranService{
    private static final Logger log = LoggerFactory.getLogger(HqCouponTranServiceImpl.class);

    /**
     * Supplies the brand-scoped configuration entry that getReminder reads.
     */
    @Autowired
    private SysConfigsServiceRpc sysConfigsServiceRpc;
    @Autowired
    private CusHqCouponTranServiceFeign cusHqCouponTranServiceFeign;
    /**
     * Turns a member code into a MemberInfoModel, whose brand, card, name and ERP values feed the
     * recharge record.
     */
    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    /**
     * Stores the recharge record built in couponCardRecharge; its response is what that method
     * returns.
     */
    @Autowired
    private MbrRechargeServiceRpc mbrRechargeServiceRpc;

    /**
     * 获取华强提示语-预存款/E卡提示语
     * @param: resoucreBo
     * @return com.quatatec.utils.responseinfo.ResponseData<com.quatatec.appletservice.models.vo.HqCouponTranDescResponseVO>
     */
    @Override
    public ResponseData<HqCouponTranDescResponseVO> getReminder(MemberResoucreBO resoucreBo){
        log.info("enter HqCouponTranServiceImpl getReminder param:{}"
                ,JacksonUtil.bean2Json(resoucreBo));
        // The response starts as success and switches to failure only when the config lookup
        // reports FAILED.
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        //获取配置表key
        String key = "HQT_REMINDER_MSG_KEY";
        ResponseData<SysConfigsPo> configsByBrandAndKey = sysConfigsServiceRpc.getConfigsByBrandAndKey(resoucreBo.getBrandId(), key);
        // Only an explicit FAILED code ends the method early; any other code falls through to
        // reading the entry.
        if(configsByBrandAndKey.getCode() == SysResponseEnum.FAILED.getCode()){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        SysConfigsPo sysConfigsPo = (SysConfigsPo)configsByBrandAndKey.getData();
        log.info("sysConfigsServiceRpc getConfigsByBrandAndKey result:{}"
                ,JacksonUtil.bean2Json(sysConfigsPo));
        HqCouponTranDescResponseVO vo = new HqCouponTranDescResponseVO();
        // Only the entry's configDesc reaches the caller; no other field of the config record is
        // exposed.
        vo.setDesc(sysConfigsPo.getConfigDesc());
        responseData.setData(vo);
        return responseData;
    }

    /**
     * 预存款卡、E卡余额查询
     * @param: hqCouponTranRequestVO
     * @return com.quatatec.utils.responseinfo.ResponseData<com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO>
     */
    @Override
    public ResponseData<HqCouponTranResponseVO> couponCardCheck(HqCouponTranRequestVO hqCouponTranRequestVO){
        log.info("enter HqCouponTranServiceImpl couponCardCheck param:{}"
                ,JacksonUtil.bean2Json(hqCouponTranRequestVO));
        ResponseData<HqCouponTranResponseVO> responseData = cusHqCouponTranServiceFeign.couponCardCheck(hqCouponTranRequestVO);
        log.info("enter HqCouponTranServiceImpl couponCardCheck result:{}"
                ,JSON.toJSONString(responseData));
        return responseData;
    }

    /**
     * 预存款/E卡充值
     * @param: hqCouponRechargeRequestVO
     * @return com.quatatec.utils.responseinfo.ResponseData
     */
    @Override
    public ResponseData couponCardRecharge(HqCouponRechargeRequestVO hqCouponRechargeRequestVO){
        log.info("enter HqCouponTranServiceImpl couponCardRecharge param:{}"
                ,JacksonUtil.bean2Json(hqCouponRechargeRequestVO));
        // This response is used only for the failure path; on success the recharge service's own
        // response is returned instead.
        ResponseData responseData = new ResponseData();
        //查询会员信息
        ResponseData<MemberInfoModel> memberInfoModelResponseData = memberCardProgramApiService.queryMemberIntegral(hqCouponRechargeRequestVO.getMemberCode());
        // The method fails when the lookup reports FAILED or returns no member, because the brand,
        // card, name and ERP fields below all come from that member.
        if(memberInfoModelResponseData.getCode() == SysResponseEnum.FAILED.getCode()
                || memberInfoModelResponseData.getData() == null){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        MemberInfoModel data = memberInfoModelResponseData.getData();

        // The member supplies who is recharged, and the request supplies the amount and the paying
        // card number, which is stored as both payment voucher number and payment card; payment
        // date is the time of this call.
        MbrRechargeRecordPo mbrRechargeRecordPo = new MbrRechargeRecordPo();

        //1、品牌id
        mbrRechargeRecordPo.setSysBrandId(data.getBrandId());
        //2、卡号
        mbrRechargeRecordPo.setCardNo(data.getCardNo());
        //3、会员名称（选填，传入时对应入库表中name）
        mbrRechargeRecordPo.setName(data.getName());
        //4、实充金额（必填）
        mbrRechargeRecordPo.setRechargeMoney(hqCouponRechargeRequestVO.getBalance());
        //5、充值状态（0产生电子小票1确认到帐2产生电子小票并确认到帐3不产生电子小票且确认到帐）（必填）
        mbrRechargeRecordPo.setState((long)3);
        //6、赠送金额（必填）
        mbrRechargeRecordPo.setGiveMoney(0.00);
        //10、付款凭证号（选填）
        mbrRechargeRecordPo.setPayVoucherNo(hqCouponRechargeRequestVO.getCardNum());
        //17、付款日期（选填）
        mbrRechargeRecordPo.setPaymentDate(new Date());
        //18、推送所需er'p
        mbrRechargeRecordPo.setErpId(data.getErpId());
        //22、业务ID (选填
        mbrRechargeRecordPo.setBusinessId("GB");
        //25、付款卡
        mbrRechargeRecordPo.setPaymentCard(hqCouponRechargeRequestVO.getCardNum());
        //34、充值类型 0会员 2华强充值 3 凯希充值 4本地充值
        mbrRechargeRecordPo.setRechargeType(2);

        // The whole record is logged before submission, so its contents can be matched against the
        // stored row.
        log.info("入参========mbrRechargeRecordBo========"+ JSON.toJSONString(mbrRechargeRecordPo));

        // This call is made only after the member lookup succeeded.
        ResponseData responseRechargeData = mbrRechargeServiceRpc.addMbrRechargeRecord(mbrRechargeRecordPo);
        log.info("addMbrRechargeRecord={}", JSON.toJSONString(responseRechargeData));

        // The recharge service's code and message are returned unchanged, whether success or
        // failure, with no further check here.
        return responseRechargeData;
    }


}
