/*
 * Decodes a Base64 image string, uploads the bytes under a random ".png" filename through
 * QiNiuUtil.upload, and returns the URL it gives back inside a ResponseData with the SUCCESS code.
 * Blank input, or any exception raised during decoding or upload, returns the FAILED code with no
 * data.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.AppletSaveImgsService;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import java.util.Base64;

@Service
public class AppletSaveImgsServiceImpl implements AppletSaveImgsService {
    public static final Logger logger = LoggerFactory.getLogger(AppletSaveImgsServiceImpl.class);

    @Override
    public ResponseData<String> saveImgs(String strImg) {
        ResponseData responseData = new ResponseData();
        // Null, empty or whitespace-only input is rejected here, before any decoding or upload is
        // attempted.
        if (StringUtils.isBlank(strImg)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        // The MIME decoder skips line separators and other characters outside the Base64 alphabet,
        // so line-wrapped input still decodes; bad padding throws and lands in the catch below.
        Base64.Decoder decoder = Base64.getMimeDecoder();
        // A random UUID minus its four hyphens leaves 32 hex characters, so the filename is 36
        // characters long.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String type = ".png";
        String filename = uuid + type;
        String qiniuUrl = "";
        try {
            //Base64解码
            byte[] b = decoder.decode(strImg);
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {
                    b[i] += 256;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(b);
            InputStream is = new ByteArrayInputStream(out.toByteArray());
            //生成的图片传到七牛云
            qiniuUrl = QiNiuUtil.upload(is, filename);
            logger.info("qiniuUrl={}", qiniuUrl);
            out.flush();
            out.close();
            is.close();

            // The data field carries the upload's returned URL.
            responseData.setData(qiniuUrl);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
        } catch (Exception e) {
            // The exception is logged both as JSON and with its stack trace.
            logger.error("enter WechatServiceImpl saveImgs method! param:{}", JSONObject.toJSONString(e), e);
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
    }

}
