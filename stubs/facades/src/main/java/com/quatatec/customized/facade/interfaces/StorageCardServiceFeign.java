// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.CusUrStorageCardReceivedVO;
import com.quatatec.customized.facade.models.vo.CusUrStorageCardSendVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "storageCardServiceFeign", path = "/storageCardServiceFeign")
public interface StorageCardServiceFeign {

    @PostMapping("/sendStorageCard")
    ResponseData<Object> sendStorageCard(@RequestBody CusUrStorageCardSendVO cusUrStorageCardSendVO);

    @PostMapping("/receivedSendStorageCard")
    ResponseData<Object> receivedSendStorageCard(
            @RequestBody CusUrStorageCardReceivedVO cusUrStorageCardReceivedVO);
}
