/*
 * Lombok data holder for one page of store entries and resource rows, with a Long total.
 */
package com.quatatec.appletservice.models.bo;

import com.quatatec.appletservice.models.po.AppletResourcesPO;
import java.util.List;

import lombok.Data;

@Data
public class AppletRefreshtoInterfaceBo {
    private List<AppletSysStoreBo> appletSysStoreBos;

    private List<AppletResourcesPO> resourcesPOS;

    /**
     * Long total sits beside the store list and can exceed that list's size.
     */
    private Long total;

    private Integer isShowImg;

    private String appId;

    private String url;
}
