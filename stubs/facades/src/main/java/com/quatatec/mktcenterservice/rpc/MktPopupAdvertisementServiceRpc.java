// Stands in for the marketing-centre service's facade (mktcenterservice), which can't be had.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.mktcenterservice.models.vo.MktPopupResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;
import java.util.List;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mktcenter-service", contextId = "mktPopupAdvertisementServiceRpc")
public interface MktPopupAdvertisementServiceRpc {

    @GetMapping("/mktPopupAdvertisementServiceRpc/selectPopupAdvertisement")
    ResponseData<List<MktPopupResponseVO>> selectPopupAdvertisement(@RequestParam(value = "sysBrandId", required = false) Long sysBrandId, @RequestParam(value = "memberCode", required = false) String memberCode, @RequestParam(value = "channelType", required = false) Integer channelType);
}
