// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import lombok.Data;

@Data
public class OrderApiVo {
    private String memberCode;
    private Long brandId;
    private Integer pageNum;
    private Integer pageSize;
}
