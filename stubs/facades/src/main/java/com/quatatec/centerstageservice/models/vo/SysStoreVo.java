// Stands in for the facade of the centre-stage service (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.models.vo;

import java.util.List;
import lombok.Data;

@Data
public class SysStoreVo {
    private String areaName;
    private String cityName;
    private String lat;
    private String lng;
    private Integer pageNumber;
    private Integer pageSize;
    private String provinceName;
    private String searchName;
    private List<String> storeBlacklist;
    private String storeName;
    private List<String> storeWhitelist;
    private String sysStoreOfflineCode;

    private Long sysBrandId;
    private Long sysCompanyId;
}
