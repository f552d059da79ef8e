/*
 * Accepts one multipart image, builds an object key from the company and brand headers, the
 * current day and a random id, and uploads the file through the remote OSS service. OssUtils
 * converts the file to Base64, which is sent with that key. On success the service's result string
 * is returned as data. A conversion error and a failed upload each return their own error code.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import cn.hutool.core.io.FileTypeUtil;

import com.quatatec.baseservice.oss.bean.ResultBean;
import com.quatatec.baseservice.oss.dto.OssUploadReqDto;
import com.quatatec.baseservice.oss.remote.OssServiceRemote;
import com.quatatec.baseservice.oss.utils.OssUtils;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = "vg上传图片相关接口")
@RestController
@RequestMapping("/vgUploadImg")
public class VGUploadImgController {
    private static final Logger log = LoggerFactory.getLogger(VGUploadImgController.class);
    @Autowired
    private OssServiceRemote ossServiceRemote;

    @RequestMapping(value = "/uploadImageOss", method = RequestMethod.POST)
    public ResponseData uploadImageOss(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
        log.info("VGUploadImgController uploadImageOss.");
        ResponseData<String> responseData = new ResponseData<>();
        // Both ids come from headers. A missing or non-numeric header makes Long.valueOf throw
        // before anything is uploaded.
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        StringBuffer url = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Removing the dashes leaves 32 hex characters, which keeps keys distinct within one day
        // folder.
        String uuid = UUID.randomUUID().toString().replaceAll("-","");
        String fileName ="";
        try (InputStream inputStream = file.getInputStream()) {
            // The extension comes from the file content's leading bytes, not the uploaded name. If
            // reading fails, fileName stays empty and the key ends without an extension.
            fileName = "."+ FileTypeUtil.getType(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For company 12 and brand 34 the key reads 12/34img/yyyyMMdd/uuid plus the extension,
        // with no separator between the brand id and img/.
        url.append(sysCompanyId)
                .append("/")
                .append(sysBrandId)
                .append("img/")
                .append(sdf.format(new Date()))
                .append("/")
                .append(uuid)
                .append(fileName);
        String urlStr = url.toString();
        // 去掉url开头的/
        if (urlStr.startsWith("/")) {
            // Strips a leading slash so the key sent to storage never starts with one.
            urlStr = urlStr.substring(1);
        }
        // 图片上传oss
        String base64Content = null;
        try {
            base64Content = OssUtils.getBase64Content(file, urlStr);
        } catch (Exception e) {
            // A conversion failure returns the upload-error code with the exception message, and
            // nothing is sent to storage.
            log.info("uploadImageOss error:{}",e.getMessage());
            responseData.setCode(SysResponseEnum.OPERATE_FAILED_FILE_UPLOAD_ERROR.getCode());
            responseData.setMessage(e.getMessage());
            return responseData;
        }
        log.info("uploadImageOss base64Content:{}",base64Content);
        OssUploadReqDto ossUploadReqDto = new OssUploadReqDto();
        ossUploadReqDto.setAccountName("ali");
        ossUploadReqDto.setBase64Content(base64Content);
        ossUploadReqDto.setFileName(urlStr);
        ResultBean<String> stringResultBean = ossServiceRemote.uploadFileByBase64(ossUploadReqDto);
        log.info("uploadImageOss stringResultBean:{}", JacksonUtil.bean2Json(stringResultBean));
        // Only a successful remote result is passed back, as the response data. Any other outcome
        // gets the generic failure code.
        if (stringResultBean.getSuccess()){
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(stringResultBean.getResult());
            return responseData;
        }
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        responseData.setMessage("上传失败");
        return responseData;
    }
}
