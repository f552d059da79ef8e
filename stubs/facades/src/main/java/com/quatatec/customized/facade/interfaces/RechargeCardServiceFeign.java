// Stands in for the customized service's facade (com.quatatec.customized.facade): its Feign client.
package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardRechargeVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStyleVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageReqVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferVo;
import com.quatatec.customized.facade.models.vo.SendSmsAuthCodeVo;
import com.quatatec.customized.facade.models.vo.UrRechargeCardVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "customized-service",
        contextId = "rechargeCardServiceFeign", path = "/rechargeCardServiceFeign")
public interface RechargeCardServiceFeign {

    @PostMapping("/getRechargeCardOne")
    ResponseData<CusUrMyRechargeCardVO> getRechargeCardOne(
            @RequestBody CusUrRechargeCardVO cusUrRechargeCardVO);

    @PostMapping("/getRechargeCardPassword")
    ResponseData<CusUrMyRechargeCardPwdVO> getRechargeCardPassword(
            @RequestBody CusUrRechargeCardVO cusUrRechargeCardVO);

    @PostMapping("/getRechargeCardRecharge")
    ResponseData<CusUrRechargeCardRechargeVO> getRechargeCardRecharge(
            @RequestBody CusUrRechargeCardVO cusUrRechargeCardVO);

    @GetMapping("/queryUrMemberRechargeRecord")
    ResponseData<PageInfo<CusUrRechargeCardRecordPO>> queryUrMemberRechargeRecord(
            @RequestParam("memberCode") String memberCode,
            @RequestParam("pageNumber") Integer pageNumber,
            @RequestParam(value = "pageSize", required = false) Integer pageSize,
            @RequestParam(value = "type", required = false) Integer type);

    @PostMapping("/sendSmsAuthCode")
    ResponseData<Integer> sendSmsAuthCode(@RequestBody SendSmsAuthCodeVo sendSmsAuthCodeVo);

    @PostMapping("/transfer")
    ResponseData<Long> transfer(@RequestBody CusUrTransferVo cusUrTransferVo);

    @GetMapping("/getReceiveTransferPageInfo")
    ResponseData<CusUrReceiveTransferPageVo> getReceiveTransferPageInfo(
            @RequestParam("rechargeRecordId") Long rechargeRecordId);

    @PostMapping("/receiveTransfer")
    ResponseData<String> receiveTransfer(@RequestBody CusUrReceiveTransferVo cusUrReceiveTransferVo);

    @PostMapping("/getTransferPageInfo")
    ResponseData<CusUrTransferPageVo> getTransferPageInfo(
            @RequestBody CusUrTransferPageReqVo cusUrTransferPageReqVo);

    @PostMapping("/queryRechargeCardStyle")
    ResponseData<List<CusUrRechargeCardStyleVO>> queryRechargeCardStyle(
            @RequestBody CusUrRechargeCardVO cusUrRechargeCardVO);

    @PostMapping("/changeRechargeCardStyle")
    ResponseData<Object> changeRechargeCardStyle(@RequestBody CusUrMyRechargeCardVO cusUrMyRechargeCardVO);

    @PostMapping("/updateRechargeCardPassword")
    ResponseData<Object> updateRechargeCardPassword(
            @RequestBody CusUrRechargeCardPwdVO cusUrRechargeCardPwdVO);

    @PostMapping("/getSign")
    ResponseData<String> getSign();

    @PostMapping("/cancelTransfer")
    ResponseData<Object> cancelTransfer(@RequestParam("rechargeRecordId") Long rechargeRecordId);

    @PostMapping("/queryDebitCardInfo")
    ResponseData<List<CusUrRechargeCardPO>> queryDebitCardInfo(
            @RequestBody CusUrRechargeCardPO cusUrRechargeCardPO);

    @GetMapping("/getRechargeConfig")
    ResponseData<CusUrRechargeConfigVO> getRechargeConfig(
            @RequestParam("sysCompanyId") Long sysCompanyId,
            @RequestParam("sysBrandId") Long sysBrandId);

    @PostMapping("/addDebitCardRechargeRecord")
    ResponseData<Object> addDebitCardRechargeRecord(@RequestBody UrRechargeCardVo urRechargeCardVo);
}
