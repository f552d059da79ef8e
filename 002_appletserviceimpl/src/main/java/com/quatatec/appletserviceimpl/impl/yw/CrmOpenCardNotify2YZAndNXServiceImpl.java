/*
 * Sends a new member's card opening to two outside systems in turn, via the Youzan RPC client and
 * then the NanCent one. The async entry method maps the same MemberInfoModel into each system's
 * request object through a private builder method, then makes each call and only logs the JSON of
 * its response. The two injected RPC clients are the only state, so concurrent calls share nothing
 * else. An exception in the first mapping or call ends the method before NanCent is notified.
 */
package com.quatatec.appletserviceimpl.impl.yw;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.quatatec.members.facade.enums.yw.YWGenderEnum;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.thirddock.model.vo.yw.requestvo.NotifyOpenCard2NanCentRequestVO;
import com.quatatec.thirddock.model.vo.yw.requestvo.NotifyOpenCard2YouZanRequestVO;
import com.quatatec.thirddock.service.rpc.yw.YWNotify2NanCentRpc;
import com.quatatec.thirddock.service.rpc.yw.YWNotify2YouZanRpc;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class CrmOpenCardNotify2YZAndNXServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(CrmOpenCardNotify2YZAndNXServiceImpl.class);
    @Autowired
    private YWNotify2YouZanRpc ywNotify2YouZanRpc;
    @Autowired
    private YWNotify2NanCentRpc ywNotify2NanCentRpc;

    /**
     * When invoked through the Spring proxy with async support enabled, this runs on an executor
     * thread and the caller does not wait; since it returns void, outcomes show only in the logs.
     */
    @Async
    public void notifyOpenCard2YZAndNX(MemberInfoModel memberInfoModel) {
        log.info("CrmOpenCardNotify2YZAndNXServiceImpl#notifyOpenCard2YZAndNX");

        //通知有赞开卡
        NotifyOpenCard2YouZanRequestVO openCard2YouZanRequestVO = transMemberInfo2OpenCardYouZanRequestVO(memberInfoModel);
        // The response is logged but not inspected, so the NanCent notice below is sent whatever
        // Youzan returns.
        ResponseData<Object> objectResponseData = ywNotify2YouZanRpc.notifyOpenCard(openCard2YouZanRequestVO);
        log.info("ywNotify2YouZanRpc.notifyOpenCard:{}", JSON.toJSONString(objectResponseData));

        //通知南存开卡
        NotifyOpenCard2NanCentRequestVO openCard2NanCentRequestVO = transMemberInfo2OpenCardNanCentRequestVO(memberInfoModel);
        ResponseData responseData = ywNotify2NanCentRpc.notifyOpenCard(openCard2NanCentRequestVO);
        log.info("ywNotify2NanCentRpc.notifyOpenCard:{}", JSON.toJSONString(responseData));


    }

    /**
     * Gender is held as a string and parsed with Integer.valueOf, so a non-numeric value throws;
     * null passes through as null. The phone number fills both openId and mobile, and a birthday
     * becomes text such as 1990-05-03.
     */
    private NotifyOpenCard2NanCentRequestVO transMemberInfo2OpenCardNanCentRequestVO(MemberInfoModel memberInfoModel) {
        return NotifyOpenCard2NanCentRequestVO.builder()
                .gender(YWGenderEnum.getNXGender(memberInfoModel.getGender()==null?null:Integer.valueOf(memberInfoModel.getGender())))
                .openId(memberInfoModel.getPhone())
                .unionId(memberInfoModel.getWxUnionId())
                .sysBrandId(memberInfoModel.getBrandId())
                .name(memberInfoModel.getName())
                .mobile(memberInfoModel.getPhone())
                .birthday(memberInfoModel.getBirthday()==null?null:DateUtil.format(memberInfoModel.getBirthday(),"yyyy-MM-dd"))
                .storeId(memberInfoModel.getServiceStoreId()==null?null:memberInfoModel.getServiceStoreId().toString())
                .build();
    }

    /**
     * Unlike the NanCent request, this carries service store and guide ids and codes but no
     * openId, and the mapped gender is narrowed to a short.
     */
    private NotifyOpenCard2YouZanRequestVO transMemberInfo2OpenCardYouZanRequestVO(MemberInfoModel memberInfoModel) {
        return NotifyOpenCard2YouZanRequestVO.builder()
                .gender(YWGenderEnum.getThirdGender(memberInfoModel.getGender()==null?null:Integer.valueOf(memberInfoModel.getGender())).shortValue())
                .birthday(memberInfoModel.getBirthday()==null?null:DateUtil.format(memberInfoModel.getBirthday(),"yyyy-MM-dd"))
                .unionId(memberInfoModel.getWxUnionId())
                .mobile(memberInfoModel.getPhone())
                .sysBrandId(memberInfoModel.getBrandId())
                .name(memberInfoModel.getName())
                .serviceStoreId(memberInfoModel.getServiceStoreId()==null?null:memberInfoModel.getServiceStoreId().toString())
                .serviceStoreCode(memberInfoModel.getServiceStoreCode())
                .serviceGuideId(memberInfoModel.getServiceGuideId()==null?null:memberInfoModel.getServiceGuideId().toString())
                .serviceGuideCode(memberInfoModel.getServiceGuideCode())
                .build();
    }

}
