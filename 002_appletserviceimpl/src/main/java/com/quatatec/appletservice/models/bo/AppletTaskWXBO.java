/*
 * Lombok data holder for a task with a nested subscribe-message response and function entry. Many
 * of its fields share names with AppletMbrQuestionnaireTemplateBo.
 */
package com.quatatec.appletservice.models.bo;

import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import java.util.Date;

import lombok.Data;

@Data
public class AppletTaskWXBO {
    private VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo;

    private Integer remaks;

    private AppletBrandFunctionBo appletBrandFunctionBo;

    private Integer taskType;

    private String templateCode;

    private String questionnaireUrl;

    private String templateJson;

    /**
     * Long, matching AppletMbrQuestionnaireTemplateBo.mktTaskId, but not the String mktTaskId in
     * AppletBrandMenberBo.
     */
    private Long taskId;

    private Date startTime;

    private String questionnaireName;

    private String taskCode;

    private Integer rewarded;

    private Long sysBrandId;

    private String memberTouristUrl;

    private String memberTouristName;
}
