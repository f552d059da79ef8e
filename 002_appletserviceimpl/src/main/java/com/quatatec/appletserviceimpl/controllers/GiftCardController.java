/*
 * Exposes gift card operations under /giftCard for the applet. Most endpoints log the validated
 * request as JSON, pass it unchanged to the gift card service client and return that client's
 * response as is. Two endpoints rebuild the response instead: the buyable-card list and the lookup
 * by id copy each upstream card DTO into ResGiftCardPageVo and map any failed upstream call to
 * code -1 with the upstream message. One endpoint writes a trace record through the core trace
 * client rather than calling the gift card service. The three clients are injected fields, and no
 * state is kept between calls.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.appletserviceimpl.vo.ResGiftCardPageVo;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.serviceCard.interfaces.GiftCardDefStandardServiceFeign;
import com.quatatec.serviceCard.interfaces.GiftCardStandardServiceFeign;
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
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 礼品卡
 * <p>
 *
 */
@Api(tags = "礼品卡")
@RequestMapping("/giftCard")
@RestController
@Validated
public class GiftCardController {

    private static final Logger log = LoggerFactory.getLogger(GiftCardController.class);

    /**
     * Client for the member-facing card operations: listing, transfer, receiving, details,
     * history, cancelling, storage and lookup by id.
     */
    @Autowired
    private GiftCardStandardServiceFeign giftCardServiceFeign;
    /**
     * Used only by serviceCardCanBuyList to fetch the cards that are open for purchase.
     */
    @Autowired
    private GiftCardDefStandardServiceFeign giftCardDefStandardServiceFeign;
    /**
     * Used only by transferSaveTraceAgain to store a trace record.
     */
    @Autowired
    private CoreTraceFeign coreTraceFeign;

    /**
     * 礼品卡列表（我的礼品卡列表）
     * @param vo
     * @return
     */
    @ApiOperation("我的礼品卡列表")
    @PostMapping("/getMyGiftCard")
    ResponseData<Page<ResGiftCardListDTO>> getMyGiftCard(@RequestBody @Validated ReqGiftCardDTO vo){
        // The body has already passed the ReqGiftCardDTO constraints when this runs. The same
        // log-then-delegate pattern is used by the pass-through endpoints below.
        log.info("GiftCardController getMyGiftCard params:{}", JacksonUtil.bean2Json(vo));
        return giftCardServiceFeign.getMyGiftCard(vo);
    }

    /**
     * 礼品卡转让
     * @param vo
     * @return
     */
    @PostMapping("/transfer")
    public ResponseData<ResGiftCardTransferDTO> transfer(@RequestBody @Validated ReqGiftCardTransferDTO vo){
        log.info("GiftCardController transfer params:{}", JacksonUtil.bean2Json(vo));
        return giftCardServiceFeign.transfer(vo);
    }

    /**
     * 礼品卡转让(补_保存)
     * @param vo
     * @return
     */
    @PostMapping("/transferSaveTraceAgain")
    public ResponseData<Long> transferSaveTraceAgain(@RequestBody @Validated ReqGiftCardTransferDTO vo){
        log.info("GiftCardController transferSaveTraceAgain params:{}", JacksonUtil.bean2Json(vo));
        // Does not call the transfer service. It only records a trace built from the member,
        // company and brand in the transfer request, and returns the trace client's response,
        // whose data is a Long.
        TracePO tracePo = new TracePO();
        // The JSON is built by string concatenation, so the member code is inserted verbatim. A
        // null member code becomes the text null inside the quotes, giving "memberCode":"null".
        String traceValue = "{\"source_way\":\"appletMbrGiftCard\",\"channel\":\"1\",\"sub_channel\":\"2\",\"memberCode\":\"" + vo.getMemberCode() + "\"}";
        // The creation time is the server's clock at the moment of the call, not a value taken
        // from the request.
        tracePo.setCreateDate(new Date());
        tracePo.setSysCompanyId(vo.getSysCompanyId());
        tracePo.setBrandId(vo.getSysBrandId());
        tracePo.setTraceValue(traceValue);
        return coreTraceFeign.insertTrace(tracePo);
    }

    /**
     * 接收转让接口
     * @return
     */
    @PostMapping("/getReceiveTransfer")
    public ResponseData<ResGiftCardReceiveDTO> getReceiveTransfer(@RequestParam("transferRecordId") @NotNull Long transferRecordId) {
        // @NotNull is enforced through the class-level @Validated. The id is logged as a plain
        // number rather than as JSON.
        log.info("GiftCardController getReceiveTransfer params:{}", transferRecordId);
        return giftCardServiceFeign.getReceiveTransfer(transferRecordId);
    }

    /**
     * 接收礼品卡
     * @param vo
     * @return
     */
    @PostMapping("/receiveTransfer")
    public ResponseData receiveTransfer(@RequestBody @Validated ReqGiftCardReceiveDTO vo) {
        log.info("GiftCardController receiveTransfer params:{}", JacksonUtil.bean2Json(vo));
        return giftCardServiceFeign.receiveTransfer(vo);
    }

    /**
     * 礼品卡详情接口（卡的信息）
     * @param vo
     * @return
     */
    @PostMapping("/getGiftCardInfo")
    public ResponseData<ResGiftCardInfoDTO> getGiftCardInfo(@RequestBody @Validated ReqGiftCardInfoDTO vo){
        log.info("GiftCardController getGiftCardInfo params:{}", JacksonUtil.bean2Json(vo));
        return giftCardServiceFeign.getGiftCardInfo(vo);
    }

    /**
     * 礼品卡购买记录接口
     * @param vo
     * @return
     */
    @PostMapping("/getGiftCardPurchaseHistory")
    public ResponseData<Page<ResGiftCardPurchaseHisDTO>> getGiftCardPurchaseHistory(@RequestBody @Validated ReqGiftCardMemberDTO vo){
        log.info("GiftCardController getGiftCardPurchaseHistory params:{}", JacksonUtil.bean2Json(vo));
        return giftCardServiceFeign.getGiftCardPurchaseHistory(vo);
    }

    /**
     * 礼品卡转让记录接口
     * @param vo
     * @return
     */
    @PostMapping("/getGiftCardTransferRecord")
    public ResponseData<Page<ResGiftCardTransferRecordDTO>> getGiftCardTransferRecord(@RequestBody @Validated ReqGiftCardMemberDTO vo){
        log.info("GiftCardController getGiftCardTransferRecord params:{}", JacksonUtil.bean2Json(vo));
        return giftCardServiceFeign.getGiftCardTransferRecord(vo);
    }


    /**
     * 取消转让接口
     * @param vo
     * @return
     */
    @PostMapping("/cancelTransfer")
    public ResponseData cancelTransfer(@RequestBody @Validated ReqGiftCardInfoDTO vo) {
        log.info("GiftCardController cancelTransfer params:{}", JacksonUtil.bean2Json(vo));
        return giftCardServiceFeign.cancelTransfer(vo);
    }

    /**
     * 存入有礼
     * @return
     */
    @PostMapping("/storageGift")
    public ResponseData<String> storageGift(@RequestBody @Validated ReqStorageGiftDTO dto) {
        log.info("GiftCardController storageGift params:{}", JacksonUtil.bean2Json(dto));
        return giftCardServiceFeign.storageGift(dto);
    }

    /**
     * 转存存入有礼
     * @return
     */
    @PostMapping("/transfer2Storage")
    public ResponseData<RespTransfer2StorageDTO> transfer2Storage(@RequestBody @Validated ReqTransfer2StorageDTO dto) {
        log.info("GiftCardController transfer2Storage params:{}", JacksonUtil.bean2Json(dto));
        return giftCardServiceFeign.transfer2Storage(dto);
    }

    /**
     * 可购买的礼品卡列表
     */
    @RequestMapping(value = "/serviceCardCanBuyList", method = RequestMethod.GET, produces = "application/json")
    public ResponseData<Page<ResGiftCardPageVo>> serviceCardCanBuyList(String sysCompanyId, String sysBrandId, Integer pageNum, Integer pageSize) {
        // Both the success path and the failure path return this page, so callers always get
        // non-null data with at least an empty record list and a total of 0.
        ResponseData<Page<ResGiftCardPageVo>> result = new ResponseData<>();
        Page<ResGiftCardPageVo> page = new Page<>();
        page.setRecords(new ArrayList<>());
        page.setTotal(0L);
        // These parameters carry no binding annotations, so they are read from query parameters of
        // the same name. They are null when absent and are forwarded as they are.
        ResponseData<Page<ResGiftCardListDTO>> res = giftCardDefStandardServiceFeign.getOpenToBuyGiftCardList(sysCompanyId, sysBrandId, pageNum, pageSize);
        // Success needs both a zero code and non-null data. A zero code with null data falls
        // through to the failure branch and returns -1.
        if (res.getCode() == 0 && res.getData() != null) {
            // When the upstream page has no records, the empty page with total 0 is returned, even
            // if the upstream total is non-zero (for example, when a page number past the end is
            // requested).
            if (CollectionUtils.isNotEmpty(res.getData().getRecords())) {
                List<ResGiftCardPageVo> collect = res.getData().getRecords().stream().map(e -> {
                    ResGiftCardPageVo vo = new ResGiftCardPageVo();
                    // copyProperties fills only the properties whose names and types match. Any
                    // other field of the VO stays at its default value.
                    BeanUtils.copyProperties(e, vo);
                    return vo;
                }).collect(Collectors.toList());
                page.setRecords(collect);
                page.setTotal(res.getData().getTotal());
            }
            result.setData(page);
            result.setCode(0);
            return result;
        }
        result.setCode(-1);
        result.setData(page);
        // The upstream message is passed through, so the caller sees why the listing failed, while
        // the code is normalised to -1.
        result.setMessage(res.getMessage());
        return result;
    }

    /**
     * 根据id查询礼品卡
     */
    @RequestMapping(value = "/getGiftCardById", method = RequestMethod.GET, produces = "application/json")
    public ResponseData<ResGiftCardPageVo> getGiftCardById(@RequestParam("giftCardId") @NotBlank(message = "giftCardId不能为空") String giftCardId) {
        ResponseData<ResGiftCardPageVo> result = new ResponseData<>();
        ResponseData<ResGiftCardListDTO> res = giftCardServiceFeign.getGiftCardById(giftCardId);
        // Any non-zero upstream code is reported as -1 with the upstream message and no data.
        if (res.getCode() != 0) {
            result.setCode(-1);
            result.setMessage(res.getMessage());
            return result;
        }
        ResGiftCardPageVo vo = new ResGiftCardPageVo();
        // The card DTO is converted to the page VO the same way as in the list endpoint, by
        // matching property names.
        BeanUtils.copyProperties(res.getData(), vo);
        result.setCode(0);
        result.setData(vo);
        return result;
    }
}
