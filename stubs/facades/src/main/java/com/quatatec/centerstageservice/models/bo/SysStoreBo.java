// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.bo;

import java.util.List;
import lombok.Data;

@Data
public class SysStoreBo {
    private List<Long> brandIds;
    private Long clubId;
    private String couponEntityId;
    private Boolean display;
    private String distance;
    private String isExclusive;
    private Integer isShowImg;
    private Integer pageNum;
    private Integer pageSize;
    private String searchValue;
    private List<String> storeBlacklist;
    private List<Long> storeIdList;
    private String storeIds;
    private List<String> storeWhitelist;
    private Long sysBrandId;
    private Long sysStoreId;

    private Long storeId;
    private String storeName;
    private String sysStoreOfflineCode;
    private String sysStoreOnlineCode;
    private String distributorName;
    private Long sysCompanyId;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String lng;
    private String lat;
}
