// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo;

import lombok.Data;

@Data
public class TaskSearchVO {

    private Long brandId;
    private Integer taskType;
    private Integer pageSize;
    private Integer pageNumber;
    private Integer checkStatus;
    private Integer taskStatus;
}
