// Stands in for the members service's facade (com.quatatec.members.facade), which can't be had.
package com.quatatec.members.facade.service.qywxapi;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "members-service", contextId = "qwChannelApiService")
public interface QwChannelApiService {
}
