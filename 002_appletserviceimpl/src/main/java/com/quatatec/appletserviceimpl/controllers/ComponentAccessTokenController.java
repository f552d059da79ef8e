/*
 * Exposes one POST endpoint at /accessToken/getComponentAccessToken that forwards to an injected
 * Feign client and returns its ResponseData unchanged; the controller keeps no state of its own.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.PublicAuthorizedCallbackFeign;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/accessToken",method = RequestMethod.POST)
public class ComponentAccessTokenController {

    @Autowired
    private PublicAuthorizedCallbackFeign publicAuthorizedCallbackFeign;

    /**
     * Both the class mapping and this annotation require POST, so other HTTP methods are rejected.
     */
    @PostMapping(value = "/getComponentAccessToken")
    public ResponseData<String> getComponentAccessToken(){
        return publicAuthorizedCallbackFeign.getComponentAccessToken();
    }
}
