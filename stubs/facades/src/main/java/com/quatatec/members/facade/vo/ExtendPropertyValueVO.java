// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import lombok.Data;

@Data
public class ExtendPropertyValueVO {
    private String propertyCode;
    private String propertyName;
    private String propertyValue;
    private String status;
    private Long brandId;
    private String edit;
    private String memberCode;
    private String perfectFieldTask;
    private String required;
    private Long sysCompanyId;
}
