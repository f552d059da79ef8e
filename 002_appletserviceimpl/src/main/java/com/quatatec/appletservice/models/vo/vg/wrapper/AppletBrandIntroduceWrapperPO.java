/*
 * Adds the brand's subscribe response to the fitment service's brand introduce row, so both travel
 * as one object; equality includes the inherited row fields.
 */
package com.quatatec.appletservice.models.vo.vg.wrapper;

import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.fitmentservice.models.po.AppletBrandIntroducePO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AppletBrandIntroduceWrapperPO extends AppletBrandIntroducePO {
    private VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo;
}
