/*
 * Builds the detail view of a coupon that one member has passed to another. A member code bound to
 * the session in Redis gates the call. The coupon is then loaded through the coupon query client
 * and rejected when it is missing, has no send type, or has status "25". Its entity fields are
 * copied into a CouponDetailResponseBo, and the coupon service is asked whether this coupon,
 * transferring member and date count as a returned record. The give flag then picks receive state
 * 0, or state 1 with the holder's WeChat avatar, nickname and a receive time from Redis, and the
 * use flag sets the final message.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.IncreaseByTransferringService;
import com.quatatec.appletservice.models.bo.CouponDetailResponseBo;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.couponfacade.interfaces.CouponQueryServiceFeign;
import com.quatatec.couponfacade.models.vo.CouponDetailModelVO;
import com.quatatec.couponfacade.models.vo.CouponEntityVO;
import com.quatatec.members.facade.models.MemberCardLevelModel;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IncreaseByTransferringServiceImpl implements IncreaseByTransferringService {
    @Autowired
    private CouponQueryServiceFeign couponQueryServiceFeign;

    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    public static final Logger logger = LoggerFactory.getLogger(IncreaseByTransferringServiceImpl.class);

    @Override
    public ResponseData<CouponDetailResponseBo> increaseByTransferring(String couponCode, String oldMemberCode, String transferDate, String quatatecSessionId, Long companyId, Long brandId) {
        ResponseData responseData = new ResponseData();
        //判断redis是否存在
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setCode(-100);
            responseData.setMessage("系统升级中，请稍后再试");
            return responseData;
        }

        CouponDetailResponseBo couponDetailResponseBo = new CouponDetailResponseBo();

        //判断是否为转增会员券
        ResponseData<CouponDetailModelVO> couponByCouponCode = couponQueryServiceFeign.findCouponByCouponCode(couponCode);

        if (couponByCouponCode.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("该券已被商家收回");
            return responseData;
        }
        if (couponByCouponCode.getData().getCouponEntityPO().getSendType() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("来源信息未得到");
            return responseData;
        }

        //判断过期时间
        if ("25".equals(couponByCouponCode.getData().getCouponEntityPO().getCouponStatus())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("此劵已过期");
            return responseData;
        }
        //保存优惠券基本信息
        BeanUtils.copyProperties(couponByCouponCode.getData().getCouponEntityPO(), couponDetailResponseBo);
        //商品最低使用金额
        long longValue = couponByCouponCode.getData().getCouponDefinitionPO().getMinConsume().longValue();

        couponDetailResponseBo.setUseBusinessAmount(longValue);
        CouponDetailModelVO couponByCouponCodeData = couponByCouponCode.getData();
        if (couponByCouponCodeData == null) {
            responseData.setMessage("劵未返回");
            responseData.setCode(100);
            return responseData;
        }
        if (couponByCouponCodeData.getCouponEntityPO().getGive() == null) {
            responseData.setMessage("转增状态未返回");
            responseData.setCode(100);
            return responseData;
        }

        // The return check is keyed by company, brand, transferring member, coupon code and, when
        // it parses, the transfer date.
        CouponEntityVO entityVo = new CouponEntityVO();
        entityVo.setSysCompanyId(companyId);
        entityVo.setSysBrandId(brandId);
        entityVo.setTransferMemberCode(oldMemberCode);
        entityVo.setCouponCode(couponCode);

        try {
            // Text that does not match yyyy-MM-dd HH:mm:ss is only logged. dtStart then stays
            // unset, and the return check still runs without a date.
            entityVo.setDtStart(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transferDate));
        } catch (Exception e) {
            logger.info("increaseByTransferring transferDate 时间格式错误! :{}", transferDate);
        }
        //判断是否是原会员
        ResponseData<Boolean> isCouponRecordBack = couponQueryServiceFeign.getIsCouponRecordBack(entityVo);
        // Back is true only when the call reports success and its data is true. A failed call
        // counts as a new viewer.
        if (isCouponRecordBack.getCode() == SysResponseEnum.SUCCESS.getCode() && isCouponRecordBack.getData()) {
            //原会员
            couponDetailResponseBo.setBack(true);

        } else {
            //新看劵者
            couponDetailResponseBo.setBack(false);
        }
        //判断是否转增状态
        Boolean give = couponByCouponCodeData.getCouponEntityPO().getGive();
        logger.info("give={}", give);
        logger.info("getGive={}", couponDetailResponseBo.getGive());

        //转增状态--未转增
        if (give) {
            //0--劵未被看过
            couponDetailResponseBo.setReceiveState(0);
        } else {
            //1--被看过
            ResponseData<MemberCardLevelModel> modelResponseData = memberCardProgramApiService.queryMemberCardInfo(couponByCouponCodeData.getCouponEntityPO().getMemberCode());
            couponDetailResponseBo.setWxHeadPortraits(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), modelResponseData.getData().getWxHeadPortraits()));
            couponDetailResponseBo.setWxNick(modelResponseData.getData().getWxNick());
            //判断劵是否被领取(1) 保存领取时间
            String receiveTime = redisTemplateService.stringGetStringByKey(couponByCouponCodeData.getCouponEntityPO().getMemberCode() + couponCode);
            couponDetailResponseBo.setReceiveTime(receiveTime);

            couponDetailResponseBo.setReceiveState(1);
        }
        //判断此劵是否已使用
        if (couponByCouponCode.getData().getCouponEntityPO().getIsUse()) {
            couponDetailResponseBo.setUse(couponByCouponCode.getData().getCouponEntityPO().getIsUse());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage("此劵已使用");
            responseData.setData(couponDetailResponseBo);
            return responseData;
        } else {
            //未使用
            couponDetailResponseBo.setUse(couponByCouponCode.getData().getCouponEntityPO().getIsUse());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(couponDetailResponseBo);

            return responseData;
        }
    }

}
