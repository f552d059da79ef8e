// Stands in for the facade of the centre-control service (centercontrolservice), which can't be had.
package com.quatatec.centercontrolservice.models.vo;

import lombok.Data;

@Data
public class FusionPayBusinessRelationVo {
    private Integer fusionPayBusinessPlatformHistoryId;
}
