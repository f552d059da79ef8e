// Stands in for the facade of the core trace service (core), which can't be had: its Feign client.
package com.quatatec.core.facade.interfaces;

import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.core.facade.models.po.TraceRecordPO;
import com.quatatec.core.facade.models.vo.TraceRecordVo;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "core-service", contextId = "coreTraceFeign", path = "/coreTraceFeign")
public interface CoreTraceFeign {

    @PostMapping("/insertTrace")
    ResponseData<Long> insertTrace(@RequestBody TracePO tracePO);

    @PostMapping("/saveTraceRecord")
    ResponseData<Object> saveTraceRecord(@RequestBody TraceRecordVo traceRecordVo);

    @GetMapping("/selectByTraceId")
    ResponseData<TracePO> selectByTraceId(@RequestParam("traceId") Long traceId);

    @PostMapping("/selectTraceRecord")
    ResponseData<TraceRecordPO> selectTraceRecord(@RequestBody TraceRecordVo traceRecordVo);
}
