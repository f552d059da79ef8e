/*
 * Serves the member recharge screens: the recharge menu, quick-recharge options, bonus amounts,
 * recharge history with balance, card style, stored-value gift activities, balance lookup, and
 * barcode and QR generation. Every handler except getBarcode and getBarcode2 first reads the
 * quatatecSessionId header and looks up "<sessionId>memberCode" in Redis. If no member code is
 * stored there, it returns code -100 with the upgrade message. After that check, handlers forward
 * to MbrRechargeServiceRpc or ActivityPayServiceRpc, sometimes first filling in the store, card
 * number or level from MemberInfoApiService or MemberCardProgramApiService. Remote replies are
 * returned as is, except for recharge history, balance and QR code, which this class rebuilds.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.models.bo.MbrRechargeRecordBo;
import com.quatatec.appletservice.models.vo.RechargeReCordVo;
import com.quatatec.appletserviceimpl.utils.QRCodeUtil;
import com.quatatec.centerstageservice.models.po.MbrQuickRechargePo;
import com.quatatec.centerstageservice.models.po.MbrRechargeMenuPo;
import com.quatatec.centerstageservice.models.po.MbrRechargeRecordPo;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.couponfacade.interfaces.UtilsServiceFeign;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.mktcenterservice.models.vo.MktActivityPayVo;
import com.quatatec.mktcenterservice.rpc.ActivityPayServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 会员充值controller
 */
@RestController
@RequestMapping(value = "/memberRecharge", method = RequestMethod.POST)
public class MemberRechargeController {

    @Autowired
    private MbrRechargeServiceRpc mbrRechargeServiceRpc;

    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    /**
     * Holds the session-to-member-code entries that each session-bound handler reads. This class
     * only reads from it.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    public static final Logger logger = LoggerFactory.getLogger(MemberRechargeController.class);

    @Autowired
    private ActivityPayServiceRpc activityPayServiceRpc;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private UtilsServiceFeign utilsServiceFeign;

    /**
     * 充值菜单查询
     *
     * @param mbrRechargeMenuPo
     * @return ResponseData
     */
    @RequestMapping(value = "/menuQuery", method = RequestMethod.POST)
    public ResponseData menuQuery(MbrRechargeMenuPo mbrRechargeMenuPo,
                                  HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // The key is the raw header value with "memberCode" appended. A missing header turns into
        // the text "null" through string concatenation, giving the key "nullmemberCode".
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //判断Redis中会员编号是否存在
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }

        //调用查询接口
        logger.info("菜单查询={}", JSON.toJSONString(mbrRechargeMenuPo));
        // The member code only gates access here. The menu query is sent with the client's fields
        // alone.
        return mbrRechargeServiceRpc.getMbrRechargeMenu(mbrRechargeMenuPo);
    }

    /**
     * 充值快捷查询
     *
     * @param mbrRechargeRecordBo
     * @return ResponseData
     */
    @RequestMapping(value = "/getMbrQuickRecharge", method = RequestMethod.POST)
    public ResponseData getMbrQuickRecharge(MbrRechargeRecordBo mbrRechargeRecordBo,
                                            HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //判断Redis中会员编号是否存在
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // When the client gives no store, the member's service store is looked up and written into
        // the bound request object before the query.
        if (mbrRechargeRecordBo.getMbrRechargeStoreId() == null) {
            //通过会员编号查询所属门店
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel =
                    memberInfoApiService.getSingleMemberModel(memberInfoModel);
            MemberInfoModel member = singleMemberModel.getData();
            // If the member service returns no member, the handler replies with the shared FAILED
            // code and message instead of querying without a store.
            if (member == null) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                return responseData;
            }
            mbrRechargeRecordBo.setMbrRechargeStoreId(member.getServiceStoreId());
        }

        logger.info("充值快捷查询入参={}", JSON.toJSONString(mbrRechargeRecordBo));
        // Only the brand id and store id go to the remote query; the other fields of the bound
        // object are only logged.
        return mbrRechargeServiceRpc.getMbrQuickRechargeByStoreId(mbrRechargeRecordBo.getSysBrandId(), mbrRechargeRecordBo.getMbrRechargeStoreId());
    }

    /**
     * 根据充值金额查询赠送金额的数据
     *
     * @param mbrRechargeRecordBo
     * @return ResponseData
     */
    @RequestMapping(value = "/getBrandIdGiveMoney", method = RequestMethod.POST)
    public ResponseData getBrandIdGiveMoney(MbrRechargeRecordBo mbrRechargeRecordBo,
                                            HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //判断Redis中会员编号是否存在
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }

        // Only brand and recharge amount are copied into the quick-recharge object sent to the
        // remote service; the member code is not passed on.
        MbrQuickRechargePo mbrQuickRechargePo = new MbrQuickRechargePo();
        mbrQuickRechargePo.setSysBrandId(mbrRechargeRecordBo.getSysBrandId());
        mbrQuickRechargePo.setRechargeMoney(mbrRechargeRecordBo.getRechargeMoney());
        logger.info("根据金额查询赠送金额入参={}", JSON.toJSONString(mbrRechargeRecordBo));
        return mbrRechargeServiceRpc.getBrandIdGiveMoney(mbrQuickRechargePo);
    }

    /**
     * 根据会员卡号查询充值记录
     *
     * @param mbrRechargeRecordBo
     * @return ResponseData
     */
    @RequestMapping(value = "/getCardNoRechargeRecordList", method = RequestMethod.POST)
    public ResponseData getCardNoRechargeRecordList(MbrRechargeRecordBo mbrRechargeRecordBo,
                                                    HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //判断Redis中会员编号是否存在
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        //根据会员编号查询会员卡号
        ResponseData<MemberCardLevelModel> respon =
                memberCardProgramApiService.queryMemberCardInfo(memberCode);
        // Records are looked up by the card number of the session's member, not by any card number
        // in the request. A missing card record ends with the FAILED code and message.
        MemberCardLevelModel data = respon.getData();
        if (data == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        String cardNo = data.getCardNo();

        //调用接口
        MbrRechargeRecordPo mbrRechargeRecordPo = new MbrRechargeRecordPo();
        mbrRechargeRecordPo.setSysBrandId(mbrRechargeRecordBo.getSysBrandId());
        mbrRechargeRecordPo.setCardNo(cardNo);
        logger.info("根据会员卡号查询充值记录入参={}", JSON.toJSONString(mbrRechargeRecordPo));
        ResponseData<List<MbrRechargeRecordPo>> cardNoRechargeRecordList =
                mbrRechargeServiceRpc.getCardNoRechargeRecordList(mbrRechargeRecordPo);

        RechargeReCordVo rechargeReCordVo = new RechargeReCordVo();
        // A null list and an empty list are both answered with balance 0.0, null records and a
        // success code.
        if (cardNoRechargeRecordList.getData() == null) {
            rechargeReCordVo.setBalance(0.0);
            rechargeReCordVo.setMbrRechargeRecordPos(null);
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(rechargeReCordVo);

        } else {
            if (cardNoRechargeRecordList.getData().size() > 0) {
                //获取余额
                Double balance = cardNoRechargeRecordList.getData().get(0).getBalance();

                //获取对象集合
                List<MbrRechargeRecordPo> listData = cardNoRechargeRecordList.getData();

                //将余额和集合放到实体接收
                rechargeReCordVo.setBalance(balance);
                rechargeReCordVo.setMbrRechargeRecordPos(listData);
            } else {
                rechargeReCordVo.setBalance(0.0);
                rechargeReCordVo.setMbrRechargeRecordPos(null);
            }
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(rechargeReCordVo);
        }

        return responseData;
    }

    /**
     * 充值卡样式查询
     *
     * @param mbrRechargeRecordBo 品牌id
     * @return ResponseData
     */
    @RequestMapping(value = "/getRechargeStyle",
            method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData getRechargeStyle(MbrRechargeRecordBo mbrRechargeRecordBo,
                                         HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //判断Redis中会员编号是否存在
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        logger.info("会员充值卡样式入参={}", JSON.toJSONString(mbrRechargeRecordBo));
        // Only the brand id reaches the style query. Beyond the session check, the member plays no
        // part.
        return mbrRechargeServiceRpc.getRechargeStyle(mbrRechargeRecordBo.getSysBrandId());
    }


    /**
     * 储值礼包
     *
     * @param activityVO
     * @param request
     * @return
     */
    @RequestMapping(value = "/selectActivityBrandList", method = RequestMethod.POST)
    public ResponseData selectActivityBrandList(MktActivityPayVo activityVO, HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //判断Redis中会员编号是否存在
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }

        //查询会员等级和所属门店
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        // The member code, level id and service store id overwrite whatever the client sent in
        // those activity fields. Level and store are turned into text with String.valueOf before
        // the gift activities are queried.
        MemberInfoModel member = singleMemberModel.getData();

        activityVO.setMemberCode(memberCode);
        activityVO.setMbrLevelCode(String.valueOf(member.getLevelId()));
        activityVO.setStoreLimitList(String.valueOf(member.getServiceStoreId()));

        logger.info("储值礼包列表如入参={}", JSON.toJSONString(activityVO));
        return activityPayServiceRpc.selectActivityBrandList(activityVO);
    }

    /**
     * 根据会员编号查询余额
     *
     * @param brandId 品牌id
     * @param request header内获取token
     * @return ResponseData
     */
    @RequestMapping(value = "/getBalanceByMemberCode", method = RequestMethod.POST)
    public ResponseData getBalanceByMemberCode(Long brandId,HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //判断Redis中会员编号是否存在
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }

        ResponseData<BigDecimal> result;
        // The balance is fetched by member code and brand id; the member code comes from the
        // session, not the request.
        result = memberInfoApiService.getBalanceByMemberCode(memberCode, brandId);
        BigDecimal balance = result.getData();
        if(balance !=null){
            // Truncates toward zero at two decimals rather than rounding: 12.349 becomes 12.34,
            // and -1.005 becomes -1.00.
            balance = balance.setScale(2,BigDecimal.ROUND_DOWN);
        }else {
            // No balance gives zero with scale 0, unlike the two-decimal scale of a known balance.
            // Both paths set only data and the success code, with no message.
            balance = new BigDecimal(0).setScale(0);
        }
        responseData.setData(balance);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        return responseData;
    }
    /**
     * 生成条形码接口
     *
     * @param code 待编码字符串
     * @return ResponseData
     */
    @RequestMapping(value = "/getBarcode", method = RequestMethod.POST)
    public ResponseData getBarcode(String code) {
        // Barcode creation is passed whole to UtilsServiceFeign. Neither this handler nor
        // getBarcode2 reads the session header.
        return utilsServiceFeign.getBarcode(code);
    }

    /**
     * 生成二维码接口
     *
     * @param code 待编码字符串
     * @return ResponseData
     */
    @RequestMapping(value = "/getBarcode2", method = RequestMethod.POST)
    public ResponseData getBarcode2(String code) {
        ResponseData result = new ResponseData();
        String qrCode = null;
        try {
            // Builds a 200 by 200 QR code for the given text through QRCodeUtil. The returned
            // string becomes the response data.
            qrCode = QRCodeUtil.crateQRCode(code, 200, 200);
        } catch (IOException e) {
            e.printStackTrace();
            // On IOException the data is still null, and the reply carries the FAILED code with a
            // QR-generation error message.
            result.setCode(SysResponseEnum.FAILED.getCode());
            result.setMessage("二维码生成异常");
            result.setData(qrCode);
            return result;
        }
        result.setCode(SysResponseEnum.SUCCESS.getCode());
        result.setMessage(SysResponseEnum.SUCCESS.getMessage());
        // The regex "\n" removes every newline from the generated string, so the client receives
        // it as one unbroken line.
        result.setData(qrCode.replaceAll("\\n", ""));//去掉回车
        return result;
    }
}
