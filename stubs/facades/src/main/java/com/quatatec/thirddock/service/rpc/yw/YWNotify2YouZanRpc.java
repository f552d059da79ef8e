// Stands in for the facade of the third-party dock service (thirddock), which can't be had: its Feign client.
package com.quatatec.thirddock.service.rpc.yw;

import com.quatatec.thirddock.model.vo.yw.requestvo.NotifyOpenCard2YouZanRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "thirddock-service", contextId = "yWNotify2YouZanRpc", path = "/yWNotify2YouZanRpc")
public interface YWNotify2YouZanRpc {

    @PostMapping("/notifyOpenCard")
    ResponseData<Object> notifyOpenCard(@RequestBody NotifyOpenCard2YouZanRequestVO notifyOpenCard2YouZanRequestVO);
}
