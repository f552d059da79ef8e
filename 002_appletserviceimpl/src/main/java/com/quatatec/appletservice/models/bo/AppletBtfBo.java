/*
 * Lombok data holder grouping a member card level, a function list, resource rows and template
 * flags.
 */
package com.quatatec.appletservice.models.bo;

import com.quatatec.appletservice.models.po.AppletResourcesPO;
import java.util.List;

import lombok.Data;

@Data
public class AppletBtfBo {
    private MemberCardLevelModelBo memberCardLevelModelBo;

    private String memberCode;

    private List<AppletBrandFunctionBo> appletFunctionPOList;

    private List<AppletResourcesPO> appletResourcesPO;

    private Boolean payLevelFlag;

    private String templateCode;

    /**
     * Primitive boolean, so it defaults to false and cannot be null, unlike the Boolean fields
     * beside it.
     */
    private boolean isokBottom;

    private Boolean img;

    private String cardStyle;

    private String modularContent;
}
