package com.quatatec.appletserviceimpl.vo;

import lombok.Data;

@Data
public class HuairenHealthResVo {
    private Integer totalNum;
    /**
     * The records of the chosen check type as a JSON array.
     */
    private String result;
}
