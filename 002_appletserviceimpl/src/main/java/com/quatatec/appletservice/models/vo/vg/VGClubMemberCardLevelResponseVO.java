/*
 * One membership level as shown on a club card: level id, name and sort, card style, whether it is
 * the current level, an img flag and totalmonetary as text.
 */
package com.quatatec.appletservice.models.vo.vg;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VGClubMemberCardLevelResponseVO {
    private Boolean img;

    private String cardStyle;

    private Boolean currentLevelJudge;

    private String levelName;

    private Long mbrLevelId;

    private Integer levelSort;

    private String totalmonetary;
}
