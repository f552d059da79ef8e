/*
 * Flat record of a member: ids for brand, merchant, company, store, staff and service store; card
 * and member codes; name, phone and integral count; open-card store and time; plus wxOpenId and
 * wxUnionId. Lombok @Data generates the accessors, and the Date getter returns the stored object
 * itself.
 */
package com.quatatec.appletservice.models.po;

import java.util.Date;

import lombok.Data;

@Data
public class MemberInfoModelPO {
    private Long brandId;

    private Long merchantId;

    private String serviceGuideCode;

    private String serviceStoreCode;

    private String serviceGuideName;

    private Long storeId;

    private Long staffId;

    private String memberCode;

    private String groupMemberCode;

    private String cardNo;

    private String name;

    private String phone;

    private Integer countIntegral;

    private Long sysCompanyId;

    private Long serviceStoreId;

    private Long openCardStoreId;

    private Date openCardTime;

    private String wxOpenId;

    private String wxUnionId;
}
