/*
 * Carries a member, company, brand, club and store scope, a list of store ids, a search string and
 * coordinates for a store query.
 */
package com.quatatec.appletservice.models.vo;

import java.util.List;

import lombok.Data;

@Data
public class MemberOpenCard2StoreVo {
    private Integer isWholeStore;

    private String memberCode;

    private Long sysCompanyId;

    private Long sysStoreId;

    private List<Long> storeIdList;

    private String searchValue;

    private Long clubId;

    private Long sysBrandId;

    private String lng;

    private String lat;
}
