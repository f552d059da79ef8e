/*
 * ObtainGraphicBo is both the input and the result payload of obtainGraphicTemplate, and also the
 * input of groupSending. The follow-up calls groupSendingDoing and groupSendDelete identify a send
 * by msgId plus brand id.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.ObtainGraphicBo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface GraphicTemplateService {

    ResponseData<ObtainGraphicBo> obtainGraphicTemplate(ObtainGraphicBo obtainGraphicBo);

    ResponseData groupSending(ObtainGraphicBo obtainGraphicBo);

    ResponseData groupSendingDoing(String msgId, Long brandId);

    ResponseData groupSendDelete(String msgId, Long brandId);
}
