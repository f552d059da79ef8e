// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.vo;

import java.util.List;
import lombok.Data;

@Data
public class PersonalDataVo {
    private List<ExtendPropertyValueVO> base;
    private List<ExtendPropertyValueVO> extend;
}
