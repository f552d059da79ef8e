/*
 * Passes graphic-template calls on to the WeChat service's Feign client. The template lookup and
 * group sending send only the bo's otherFields map, and the status and delete calls send the
 * message id with the brand id. Only obtainGraphicTemplate reshapes the reply, turning the remote
 * map back into an ObtainGraphicBo; the other methods return the remote reply as it is.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.GraphicTemplateService;
import com.quatatec.appletservice.models.bo.ObtainGraphicBo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.GraphicTemplateServiceFeign;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Graphic templates and their mass sending by tag, handed on to the WeChat service, which holds
 * the official accounts.
 */
@Service
public class GraphicTemplateServiceImpl implements GraphicTemplateService {

    @Autowired
    private GraphicTemplateServiceFeign graphicTemplateServiceFeign;

    @Override
    public ResponseData<ObtainGraphicBo> obtainGraphicTemplate(ObtainGraphicBo obtainGraphicBo) {
        ResponseData<Map<String, Object>> template = graphicTemplateServiceFeign.obtainGraphicTemplate(obtainGraphicBo.getOtherFields());
        // Round-trips through JSON text so the map's keys fill the bo's fields of the same names;
        // a reply without data keeps null data, while its code and message are still passed on.
        ObtainGraphicBo data = template.getData() == null ? null : JSON.parseObject(JSON.toJSONString(template.getData()), ObtainGraphicBo.class);
        return new ResponseData<>(template.getCode(), template.getMessage(), data);
    }

    @Override
    public ResponseData groupSending(ObtainGraphicBo obtainGraphicBo) {
        return graphicTemplateServiceFeign.groupSending(obtainGraphicBo.getOtherFields());
    }

    @Override
    public ResponseData groupSendingDoing(String msgId, Long brandId) {
        return graphicTemplateServiceFeign.groupSendingDoing(msgId, brandId);
    }

    @Override
    public ResponseData groupSendDelete(String msgId, Long brandId) {
        return graphicTemplateServiceFeign.groupSendDelete(msgId, brandId);
    }
}
