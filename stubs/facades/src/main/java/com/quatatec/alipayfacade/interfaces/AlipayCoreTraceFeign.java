// Stands in for the facade of the Alipay service (alipayfacade), which can't be had: its Feign client.
package com.quatatec.alipayfacade.interfaces;

import com.quatatec.alipayfacade.models.vo.AlipayTraceRecordVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "alipay-service", contextId = "alipayCoreTraceFeign", path = "/alipayCoreTraceFeign")
public interface AlipayCoreTraceFeign {

    @PostMapping("/saveTraceRecord")
    ResponseData<Object> saveTraceRecord(@RequestBody AlipayTraceRecordVo alipayTraceRecordVo);
}
