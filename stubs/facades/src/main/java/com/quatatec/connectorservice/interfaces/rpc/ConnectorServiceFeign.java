// Stands in for the facade of the connector service (connectorservice), which can't be had: its Feign client.
package com.quatatec.connectorservice.interfaces.rpc;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.PaymentPasswordRequestVO;
import com.quatatec.connectorservice.entity.yzw.IntegralOrderRequestVo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "connector-service", contextId = "connectorServiceFeign", path = "/connectorServiceFeign")
public interface ConnectorServiceFeign {

    @PostMapping("/addIntegralOrder")
    Result<String> addIntegralOrder(@RequestBody IntegralOrderRequestVo integralOrderRequestVo);

    @PostMapping("/modifyPaymentPassword")
    Result<Object> modifyPaymentPassword(@RequestBody PaymentPasswordRequestVO paymentPasswordRequestVO);
}
