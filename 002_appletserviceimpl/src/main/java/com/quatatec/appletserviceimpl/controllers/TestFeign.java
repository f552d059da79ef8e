/*
 * Declares a Feign client named serviceCard with one POST call that sends a gift-card order DTO as
 * a JSON body to giftCardRpc/saveCreateOrder and returns a string result; its fixed url attribute
 * is used in place of service discovery.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardInfoDTO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(name = "serviceCard", path = "serviceCard.api/giftCardRpc",url = "http://localhost:2061/")
public interface TestFeign {

    @RequestMapping(value = "/saveCreateOrder", method = RequestMethod.POST, produces = "application/json")
    ResponseData<String> saveCreateOrder(@RequestBody ReqGiftCardInfoDTO reqGiftCardInfoDTO);
}
