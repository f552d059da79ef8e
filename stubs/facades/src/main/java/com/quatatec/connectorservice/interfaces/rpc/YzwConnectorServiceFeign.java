// Stands in for the facade of the connector service (connectorservice), which can't be had: its Feign client.
package com.quatatec.connectorservice.interfaces.rpc;

import com.quatatec.connectorservice.entity.yzw.RechargeCardInfoRequestVo;
import com.quatatec.connectorservice.entity.yzw.RechargeCardInfoResponseVo;
import com.quatatec.connectorservice.entity.yzw.RechargeRecordInfoRequestVo;
import com.quatatec.connectorservice.entity.yzw.RechargeRecordInfoResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "connector-service", contextId = "yzwConnectorServiceFeign", path = "/yzwConnectorServiceFeign")
public interface YzwConnectorServiceFeign {

    @PostMapping("/getRechargeCards")
    ResponseData<List<RechargeCardInfoResponseVo>> getRechargeCards(@RequestBody RechargeCardInfoRequestVo rechargeCardInfoRequestVo);

    @PostMapping("/getRechargeRecordsInfo")
    ResponseData<List<RechargeRecordInfoResponseVo>> getRechargeRecordsInfo(@RequestBody RechargeRecordInfoRequestVo rechargeRecordInfoRequestVo);
}
