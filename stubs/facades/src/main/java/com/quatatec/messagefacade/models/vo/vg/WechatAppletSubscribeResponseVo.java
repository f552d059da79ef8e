// Stands in for the facade of the message service (messagefacade), which can't be had.
package com.quatatec.messagefacade.models.vo.vg;

import com.quatatec.messagebase.model.po.MsgWxMiniProTempPO;
import java.util.List;
import lombok.Data;

@Data
public class WechatAppletSubscribeResponseVo {
    private Integer brandSceneId;
    private List<MsgWxMiniProTempPO> tempPOList;
}
