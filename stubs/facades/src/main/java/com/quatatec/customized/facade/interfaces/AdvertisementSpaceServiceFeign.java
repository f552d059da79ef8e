// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.vo.AdvertisementSpaceRequestVO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "customized-service",
        contextId = "advertisementSpaceServiceFeign", path = "/advertisementSpaceServiceFeign")
public interface AdvertisementSpaceServiceFeign {

    @PostMapping("/getAdvertisementSpace")
    ResponseData<AdvertisementSpaceResponseVO> getAdvertisementSpace(
            @RequestBody AdvertisementSpaceRequestVO advertisementSpaceRequestVO);
}
