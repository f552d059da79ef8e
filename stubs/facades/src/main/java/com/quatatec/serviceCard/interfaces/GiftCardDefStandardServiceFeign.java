// Stands in for the facade of the service-card (gift card) service (serviceCard), which can't be had: its Feign client.
package com.quatatec.serviceCard.interfaces;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.serviceCard.models.dto.giftCard.ResGiftCardListDTO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "servicecard-service", contextId = "giftCardDefStandardServiceFeign", path = "/giftCardDefStandardServiceFeign")
public interface GiftCardDefStandardServiceFeign {

    @GetMapping("/getOpenToBuyGiftCardList")
    ResponseData<Page<ResGiftCardListDTO>> getOpenToBuyGiftCardList(@RequestParam(value = "sysCompanyId", required = false) String sysCompanyId, @RequestParam(value = "sysBrandId", required = false) String sysBrandId, @RequestParam(value = "pageNum", required = false) Integer pageNum, @RequestParam(value = "pageSize", required = false) Integer pageSize);
}
