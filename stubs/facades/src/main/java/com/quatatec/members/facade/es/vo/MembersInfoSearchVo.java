// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.es.vo;

import java.util.List;
import lombok.Data;

@Data
public class MembersInfoSearchVo {
    private Boolean autoLabel;
    private List<Long> autoLabelIdList;
    private Long brandId;
    private String groupMemberCode;
    private String memberCode;
    private Integer pageNumber;
    private Integer pageSize;
    private Long sysCompanyId;
}
