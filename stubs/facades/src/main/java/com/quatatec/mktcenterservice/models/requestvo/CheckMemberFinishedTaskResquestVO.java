// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.models.requestvo;

import java.util.List;
import lombok.Data;

@Data
public class CheckMemberFinishedTaskResquestVO {

    private String memberCode;
    private List<Long> taskIds;
}
