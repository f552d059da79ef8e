/*
 * Exposes POST /qrcode/generate, which sets the mini program type on the request, forwards the
 * request to the WeChat QR code client and returns that client's response unchanged, logging both
 * as JSON.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.QRCodeServiceFeign;
import com.quatatec.wechatfacade.models.vo.CreateMiniprgmQRCodeRequestJPGVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/qrcode")
public class GenerateQrCodeController {
    private static final Logger log = LoggerFactory.getLogger(GenerateQrCodeController.class);

    @Autowired
    private QRCodeServiceFeign qrCodeServiceFeign;

    @PostMapping("generate")
    public ResponseData<String> generateQrCode(@RequestBody CreateMiniprgmQRCodeRequestJPGVO vo) {
        log.info("generateQrCode入参:[{}]", JSON.toJSON(vo));
        // Any type the caller sent is overwritten with "20" before the call, so every QR code
        // request goes out with that type.
        vo.setMiniProgramType("20");
        // The client's response is passed back without inspection, including any non-zero code it
        // carries.
        ResponseData<String> miniprgmQrCode = qrCodeServiceFeign.createMiniprgmQRCodeJPG(vo);
        log.info("generateQrCode返参:[{}]", JSON.toJSON(miniprgmQrCode));
        return miniprgmQrCode;
    }
}
