// Stands in for the facade of the service-card (gift card) service (serviceCard), which can't be had: its Feign client.
package com.quatatec.serviceCard.interfaces;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardInfoDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardMemberDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardReceiveDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ReqGiftCardTransferDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ReqStorageGiftDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ReqTransfer2StorageDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ResGiftCardInfoDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ResGiftCardListDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ResGiftCardPurchaseHisDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ResGiftCardReceiveDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ResGiftCardTransferDTO;
import com.quatatec.serviceCard.models.dto.giftCard.ResGiftCardTransferRecordDTO;
import com.quatatec.serviceCard.models.dto.giftCard.RespTransfer2StorageDTO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "servicecard-service", contextId = "giftCardStandardServiceFeign", path = "/serviceCard.api/giftCardRpc")
public interface GiftCardStandardServiceFeign {

    @PostMapping("/getMyGiftCard")
    ResponseData<Page<ResGiftCardListDTO>> getMyGiftCard(@RequestBody ReqGiftCardDTO reqGiftCardDTO);

    @GetMapping("/getGiftCardById")
    ResponseData<ResGiftCardListDTO> getGiftCardById(@RequestParam("giftCardId") String giftCardId);

    @PostMapping("/getGiftCardInfo")
    ResponseData<ResGiftCardInfoDTO> getGiftCardInfo(@RequestBody ReqGiftCardInfoDTO reqGiftCardInfoDTO);

    @PostMapping("/getGiftCardPurchaseHistory")
    ResponseData<Page<ResGiftCardPurchaseHisDTO>> getGiftCardPurchaseHistory(@RequestBody ReqGiftCardMemberDTO reqGiftCardMemberDTO);

    @PostMapping("/getGiftCardTransferRecord")
    ResponseData<Page<ResGiftCardTransferRecordDTO>> getGiftCardTransferRecord(@RequestBody ReqGiftCardMemberDTO reqGiftCardMemberDTO);

    @PostMapping("/transfer")
    ResponseData<ResGiftCardTransferDTO> transfer(@RequestBody ReqGiftCardTransferDTO reqGiftCardTransferDTO);

    @GetMapping("/getReceiveTransfer")
    ResponseData<ResGiftCardReceiveDTO> getReceiveTransfer(@RequestParam("transferRecordId") Long transferRecordId);

    @PostMapping("/receiveTransfer")
    ResponseData<Object> receiveTransfer(@RequestBody ReqGiftCardReceiveDTO reqGiftCardReceiveDTO);

    @PostMapping("/cancelTransfer")
    ResponseData<Object> cancelTransfer(@RequestBody ReqGiftCardInfoDTO reqGiftCardInfoDTO);

    @PostMapping("/storageGift")
    ResponseData<String> storageGift(@RequestBody ReqStorageGiftDTO reqStorageGiftDTO);

    @PostMapping("/transfer2Storage")
    ResponseData<RespTransfer2StorageDTO> transfer2Storage(@RequestBody ReqTransfer2StorageDTO reqTransfer2StorageDTO);

    @PostMapping("/saveCreateOrder")
    ResponseData<String> saveCreateOrder(@RequestBody ReqGiftCardInfoDTO reqGiftCardInfoDTO);

    @PostMapping("/paied")
    ResponseData<String> paied(@RequestBody ReqGiftCardInfoDTO reqGiftCardInfoDTO);
}
