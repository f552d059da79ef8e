package com.lanlania.fastboot.quatatec.vo.rpc;

import lombok.Data;

/**
 * Request for one page of the goods of a subject activity.
 */
@Data
public class ActivitySubjectRequestVO {

    private Long integralActivityId;

    private Integer pageNum;

    private Integer pageSize;
}
