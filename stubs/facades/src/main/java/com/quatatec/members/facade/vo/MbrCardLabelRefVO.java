// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import com.quatatec.members.facade.models.po.MbrCardLabelPO;
import lombok.Data;

@Data
public class MbrCardLabelRefVO {
    private Integer isMust;
    private MbrCardLabelPO mbrCardLabelPO;
}
