/*
 * Exposes the graphic-template service over HTTP by passing each request straight to
 * GraphicTemplateServiceRpc and returning its ResponseData unchanged, with no checks of its own.
 * Two endpoints take a JSON body: one fetches a graphic template and one sends to a tag group. The
 * other two take msgId and brandId query parameters: one runs a scheduled group send and one
 * deletes a group message.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.models.bo.ObtainGraphicBo;
import com.quatatec.appletservice.rpc.GraphicTemplateServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/graphicTemplateServiceRpc",method = RequestMethod.POST)
public class graphicTemplateControllerRpc {

    @Autowired
    private GraphicTemplateServiceRpc graphicTemplateServiceRpc;
    /**
     *  获取图文模板
     * @param obtainGraphicBo
     * @return
     */
    @RequestMapping(value = "/obtainGraphicTemplate",method = RequestMethod.POST)
    public ResponseData<ObtainGraphicBo> obtainGraphicTemplate(@RequestBody ObtainGraphicBo obtainGraphicBo){
        return graphicTemplateServiceRpc.obtainGraphicTemplate(obtainGraphicBo);
    }


    /**
     *  按标签群发
     * @param obtainGraphicBo
     * @return
     */
    @RequestMapping(value = "/groupSending",method = RequestMethod.POST)
    public ResponseData groupSending(@RequestBody ObtainGraphicBo obtainGraphicBo){
        return graphicTemplateServiceRpc.groupSending(obtainGraphicBo);
    }


    /**
     *  群发定时任务
     * @param msgId
     * @param brandId
     * @return
     */
    @RequestMapping(value = "/groupSendingDoing",method = RequestMethod.GET)
    public ResponseData groupSendingDoing(@RequestParam("msgId") String msgId,@RequestParam("brandId")Long brandId){
        return graphicTemplateServiceRpc.groupSendingDoing(msgId,brandId);
    }


    /**
     *  删除群发消息
     * @param thirdMsgId
     * @param brandId
     * @return
     */
    @RequestMapping(value = "/groupSendDelete",method = RequestMethod.GET)
    public ResponseData groupSendDelete(@RequestParam("msgId") String thirdMsgId,@RequestParam("brandId")Long brandId){
        return graphicTemplateServiceRpc.groupSendDelete(thirdMsgId,brandId);
    }


}
