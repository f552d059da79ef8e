/*
 * Lombok data holder for one store. It carries store, brand and company ids, codes, region names
 * and location values.
 */
package com.quatatec.appletservice.models.bo;

import lombok.Data;

@Data
public class AppletSysStoreBo {
    /**
     * distance, lng and lat are Strings, so any numeric work must parse them first.
     */
    private String distance;

    private String isExclusive;

    private Long sysStoreId;

    private Long storeId;

    private String storeName;

    private String sysStoreOfflineCode;

    private String sysStoreOnlineCode;

    private Long sysBrandId;

    private Long sysCompanyId;

    private String distributorName;

    private Integer isShowImg;

    private String provinceName;

    private String cityName;

    private String areaName;

    private String lng;

    private String lat;
}
