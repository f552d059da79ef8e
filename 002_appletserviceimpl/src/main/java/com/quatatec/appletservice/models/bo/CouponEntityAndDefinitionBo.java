package com.quatatec.appletservice.models.bo;

import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;

import lombok.Data;

@Data
public class CouponEntityAndDefinitionBo {
    private VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo;

    private String oldMemberCode;

    private Boolean currentTimeAvailable;
}
