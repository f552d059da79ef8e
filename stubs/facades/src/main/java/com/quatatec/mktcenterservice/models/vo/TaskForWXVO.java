// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class TaskForWXVO {

    private String groupMemberCode;
    private Long brandId;
    private Long mktTaskId;
    private Integer pageNumber;
    private Integer pageSize;
}
