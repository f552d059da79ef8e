// Stands in for the facade of the AJH service (ajhfacade), which can't be had: its Feign client.
package com.quatatec.ajhfacade.rpc;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "ajh-service", contextId = "projectRpcService", path = "/projectRpcService")
public interface ProjectRpcService {

}
