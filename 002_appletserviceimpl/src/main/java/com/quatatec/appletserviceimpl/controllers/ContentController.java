/*
 * Exposes two POST endpoints under the content path. Each passes its JSON request body straight to
 * the content service RPC client and returns that client's ResponseData unchanged, and getChannel
 * also logs the whole result as JSON first.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.quatatec.mktcenterservice.models.vg.VGContentChannelRequestVo;
import com.quatatec.mktcenterservice.models.vg.VGContentChannelResponseVo;
import com.quatatec.mktcenterservice.models.vg.VGContentVo;
import com.quatatec.mktcenterservice.rpc.ContentServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("content")
public class ContentController {

    private static final Logger log = LoggerFactory.getLogger(ContentController.class);
    @Autowired
    private ContentServiceRpc contentServiceRpc;


    @PostMapping("verifyChannel")
    public ResponseData<Boolean> verifyChannel(@RequestBody VGContentVo vgContentVo){
        // The verification outcome, code and message included, comes entirely from the remote
        // call; nothing is checked or adjusted here.
        ResponseData<Boolean> rs=contentServiceRpc.verifyChannel(vgContentVo);
        return rs;
    }

    @PostMapping("getChannel")
    public ResponseData<VGContentChannelResponseVo> getChannel(@RequestBody VGContentChannelRequestVo vgContentChannelRequestVo){

        ResponseData<VGContentChannelResponseVo> result = contentServiceRpc.getChannel(vgContentChannelRequestVo);
        // Logged at info level as fastjson text so the exact payload returned to the caller can be
        // traced.
        log.info("getChannel,result:{}", JSON.toJSONString(result));
        return result;
    }

}
