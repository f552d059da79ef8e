// Stands in for the facade of the base OSS service (baseservice), which can't be had: its Feign client.
package com.quatatec.baseservice.oss.remote;

import com.quatatec.baseservice.oss.bean.ResultBean;
import com.quatatec.baseservice.oss.dto.OssUploadReqDto;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "baseservice-service", contextId = "ossServiceRemote", path = "/ossServiceRemote")
public interface OssServiceRemote {

    @PostMapping("/uploadFileByBase64")
    ResultBean<String> uploadFileByBase64(@RequestBody OssUploadReqDto ossUploadReqDto);
}
