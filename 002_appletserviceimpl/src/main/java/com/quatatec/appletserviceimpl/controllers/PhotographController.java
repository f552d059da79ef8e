/*
 * Offers one POST endpoint, /photograph/saveImgs, which gives the strImg value to
 * AppletSaveImgsService and returns that service's ResponseData unchanged.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.AppletSaveImgsService;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 证件全拍后台
 */
@RestController
@RequestMapping("/photograph")
public class PhotographController {

    @Autowired
    private AppletSaveImgsService appletSaveImgsService;

    @RequestMapping(value = "/saveImgs",method = RequestMethod.POST)
    public ResponseData<String> saveImgs(String strImg){
        return appletSaveImgsService.saveImgs(strImg);
    }

}
