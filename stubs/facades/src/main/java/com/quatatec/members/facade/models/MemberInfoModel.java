// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.models;

import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MemberInfoModel {
    private Date birthday;
    private Long brandId;
    private String cardNo;
    private Integer cardStatus;
    private Integer countIntegral;
    private Date createDate;
    private String distributionCreateName;
    private String erpId;
    private String firstOpenBrandCode;
    private String gender;
    private String groupMemberCode;
    private Long levelId;
    private Date levelUpTime;
    private Long mbrMemberId;
    private String memberCode;
    private String name;
    private String offlineBrandCode;
    private Long openCardGuideId;
    private Long openCardStoreId;
    private Date openCardTime;
    private String petCard;
    private String phone;
    private String serviceGuideCode;
    private Long serviceGuideId;
    private String serviceGuideName;
    private String serviceStoreCode;
    private Long serviceStoreId;
    private Long sysCompanyId;
    private String wxOpenId;
    private String wxUnionId;
    private Long activityId;
    private Integer activityType;
    private Date firstOrderTime;
    private String openCardGuideCode;
    private String openCardStoreCode;
    private Integer offlineCardStatus;
}
