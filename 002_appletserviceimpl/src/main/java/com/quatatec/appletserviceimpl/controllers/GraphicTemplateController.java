/*
 * Receives graphic template and group sending requests under /graphicTemplateServiceRpc and hands
 * each one to GraphicTemplateService, returning its ResponseData as is. Obtaining a template and
 * starting a group send take an ObtainGraphicBo JSON body, while the two msgId operations take
 * msgId and brandId as required query parameters on GET.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.GraphicTemplateService;
import com.quatatec.appletservice.models.bo.ObtainGraphicBo;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/graphicTemplateServiceRpc")
public class GraphicTemplateController {

    private static final Logger log = LoggerFactory.getLogger(GraphicTemplateController.class);

    @Autowired
    private GraphicTemplateService graphicTemplateService;

    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;

    @RequestMapping(value = "/obtainGraphicTemplate", method = RequestMethod.POST)
    public ResponseData<ObtainGraphicBo> obtainGraphicTemplate(@RequestBody ObtainGraphicBo obtainGraphicBo){
        return graphicTemplateService.obtainGraphicTemplate(obtainGraphicBo);
    }

    @PostMapping("/groupSending")
    public ResponseData groupSending(@RequestBody ObtainGraphicBo obtainGraphicBo){
        // The whole request body is serialized to JSON and logged before the service call, so each
        // group send leaves a record of its input even if that call fails.
        log.info("graphicTemplateController#groupSending#obtainGraphicBo:{}", JSON.toJSONString(obtainGraphicBo));
        return graphicTemplateService.groupSending(obtainGraphicBo);
    }

    @RequestMapping(value = "/groupSendingDoing",method = RequestMethod.GET)
    public ResponseData groupSendingDoing(@RequestParam("msgId") String msgId, @RequestParam("brandId") Long brandId){
        return graphicTemplateService.groupSendingDoing(msgId,brandId);
    }

    @RequestMapping(value = "/groupSendDelete",method = RequestMethod.GET)
    public ResponseData groupSendDelete(@RequestParam("msgId") String msgId, @RequestParam("brandId") Long brandId){
        return graphicTemplateService.groupSendDelete(msgId,brandId);
    }
}
