// Stands in for the facade of the connector service (connectorservice), which can't be had.
package com.quatatec.connectorservice.entity.out.huairen;

import java.util.List;
import lombok.Data;

@Data
public class HuaiRenGetHealthResponseVO {
    private List<Object> bloodPressureContent;
    private List<Object> boolSugarContent;
    private Integer totalNum;
    private List<Object> uricAcidContent;
}
