// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.vo.mktp;

import java.util.List;
import lombok.Data;

@Data
public class FissionActivityDetailResponseVO {

    private String wxNick;
    private String wxHeadPortraits;
    private List<FissionActivityStepResponseVO> memberActivityStepVOList;
}
