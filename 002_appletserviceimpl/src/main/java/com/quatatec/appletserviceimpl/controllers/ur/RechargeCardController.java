/*
 * Serves the recharge card endpoints under /ur/rechargeCard: card page and password display,
 * recharge and consumption history, SMS code sending, transfers and their receipt, card style
 * changes and password updates. Most handlers log their input and forward it to
 * RechargeCardServiceFeign, returning its ResponseData as is; the two consumption-record queries
 * go to UrOrderApiService instead. The two paged history queries take the member code from the
 * request through LoginService rather than from the client parameter. No state is kept between
 * calls.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.customized.facade.interfaces.RechargeCardServiceFeign;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrMyRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrReceiveTransferVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardPwdVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardRechargeVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardStyleVO;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageReqVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferPageVo;
import com.quatatec.customized.facade.models.vo.CusUrTransferVo;
import com.quatatec.customized.facade.models.vo.SendSmsAuthCodeVo;
import com.quatatec.members.facade.service.ur.UrOrderApiService;
import com.quatatec.members.facade.ur.vo.UrRechargeConsumeRecordDetailReqVo;
import com.quatatec.members.facade.ur.vo.UrRechargeConsumeRecordDetailResVo;
import com.quatatec.members.facade.ur.vo.UrRechargeConsumeRecordResVo;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "储蓄卡充值")
@RequestMapping("/ur/rechargeCard")
@RestController
public class RechargeCardController {

    private final static Logger log = LoggerFactory.getLogger(RechargeCardController.class);

    /**
     * Remote client that backs every endpoint here except the two consumption-record queries.
     */
    @Autowired
    private RechargeCardServiceFeign rechargeCardServiceFeign;

    /**
     * Supplies consumption records, both the paged list and a single record's detail.
     */
    @Autowired
    private UrOrderApiService urOrderApiService;

    /**
     * Used only to read the member code from the HTTP request, so the two paged history queries
     * use that value whatever memberCode the client sends.
     */
    @Autowired
    private LoginService loginService;

    @ApiOperation("我的储蓄卡页面查询")
    @PostMapping(value = "/getRechargeCardOne")
    public ResponseData<CusUrMyRechargeCardVO> getRechargeCardOne(@RequestBody CusUrRechargeCardVO cusUrRechargeCardVO) {
        // The body is serialized to JSON only for the log line; the same object is then sent
        // unchanged to the card service.
        log.info("RechargeCardController getRechargeCardOne params:{}", JacksonUtil.bean2Json(cusUrRechargeCardVO));
        return rechargeCardServiceFeign.getRechargeCardOne(cusUrRechargeCardVO);
    }

    @ApiOperation("我的储蓄卡展示消费密码")
    @PostMapping(value = "/getRechargeCardPassword")
    public ResponseData<CusUrMyRechargeCardPwdVO> getRechargeCardPassword(@RequestBody CusUrRechargeCardVO cusUrRechargeCardVO) {
        // The password view comes back exactly as the card service builds it; nothing is masked or
        // filtered at this layer.
        log.info("RechargeCardController getRechargeCardPassword params:{}", JacksonUtil.bean2Json(cusUrRechargeCardVO));
        return rechargeCardServiceFeign.getRechargeCardPassword(cusUrRechargeCardVO);
    }

    @ApiOperation("充值页面")
    @PostMapping(value = "/getRechargeCardRecharge")
    public ResponseData<CusUrRechargeCardRechargeVO> getRechargeCardRecharge(@RequestBody CusUrRechargeCardVO cusUrRechargeCardVO) {
        log.info("RechargeCardController getRechargeCardRecharge params:{}", JacksonUtil.bean2Json(cusUrRechargeCardVO));
        return rechargeCardServiceFeign.getRechargeCardRecharge(cusUrRechargeCardVO);
    }

    @ApiOperation("查询储蓄卡消费记录")
    @PostMapping(value = "/queryRechargeCardConsumeRecord")
    public ResponseData<PageInfo<UrRechargeConsumeRecordResVo>> queryRechargeCardConsumeRecord(@RequestParam("memberCode") @NotEmpty final String memberCode,
                                                                                               @RequestParam("sysCompanyId") @NotEmpty final Long sysCompanyId,
                                                                                               @RequestParam("pageNumber") @NotEmpty final Integer pageNumber,
                                                                                               @RequestParam(value = "pageSize",defaultValue = "10") final Integer pageSize,
                                                                                               HttpServletRequest request){
        log.info("RechargeCardController queryConsumeRecord memberCode:{},sysCompanyId:{},pageNumber:{},pageSize:{}",memberCode,sysCompanyId,pageNumber,pageSize);
        // The memberCode parameter is only logged above. The value passed on is read from the
        // request by loginService, while sysCompanyId, pageNumber and pageSize (10 when absent)
        // are forwarded as given.
        return urOrderApiService.queryRechargeCardConsumeRecord(loginService.getMemberCode(request), sysCompanyId, pageNumber, pageSize);
    }

    @ApiOperation("查询储蓄卡消费记录详情")
    @PostMapping(value = "/queryRechargeCardConsumeRecordDetail")
    public ResponseData<UrRechargeConsumeRecordDetailResVo> queryRechargeCardConsumeRecordDetail(@RequestBody final UrRechargeConsumeRecordDetailReqVo vo){
        log.info("RechargeCardController queryRechargeCardConsumeRecordDetail param:{}", JacksonUtil.bean2Json(vo));
        // The whole request object goes through unchanged, so which record is returned depends
        // only on its fields and the order service.
        return urOrderApiService.queryRechargeCardConsumeRecordDetail(vo);
    }

    @ApiOperation("查询储蓄卡充值记录")
    @PostMapping(value = "/queryUrMemberRechargeRecord")
    public ResponseData<PageInfo<CusUrRechargeCardRecordPO>> queryUrMemberRechargeRecord(@RequestParam("memberCode") @NonNull String memberCode,
                                                                                         @RequestParam("pageNumber") @NonNull Integer pageNumber,
                                                                                         @RequestParam(value = "pageSize",defaultValue = "10") Integer pageSize,
                                                                                         @RequestParam(value = "type", defaultValue = "2") Integer type,
                                                                                         HttpServletRequest request){
        log.info("queryUrMemberRechargeRecord memberCode:{}",memberCode);
        // As with consumption records, the member code comes from loginService, not from the
        // memberCode parameter. pageSize defaults to 10 and type to 2, so a request carrying only
        // memberCode and pageNumber=1 asks for page 1 of 10 rows with type 2.
        return rechargeCardServiceFeign.queryUrMemberRechargeRecord(loginService.getMemberCode(request), pageNumber, pageSize, type);
    }

    @ApiOperation("储蓄卡发送验证码")
    @PostMapping(value = "/sendRechargeCardAuthCode")
    public ResponseData<Integer> sendRechargeCardAuthCode(@Validated @RequestBody SendSmsAuthCodeVo param, HttpServletRequest request){
        log.info("sendRechargeCardAuthCode param:{}", JSONObject.toJSONString(param));
        // @Validated makes Spring check the body's constraints before this method runs, so an
        // invalid body fails with a validation error and never reaches the card service.
        return rechargeCardServiceFeign.sendSmsAuthCode(param);
    }

    @ApiOperation("储蓄卡转增接口")
    @PostMapping(value = "/transfer")
    public ResponseData<Long> transfer(@Validated @RequestBody CusUrTransferVo param, HttpServletRequest request){
        log.info("transfer param:{}", JSONObject.toJSONString(param));
        // The body is validated before entry, and the Long in the response is whatever the card
        // service returns.
        return rechargeCardServiceFeign.transfer(param);
    }

    @ApiOperation("获取转增接收页面接口")
    @PostMapping(value = "/getReceiveTransferPageInfo")
    public ResponseData<CusUrReceiveTransferPageVo> getReceiveTransferPageInfo(@RequestParam("rechargeRecordId")@NotNull Long rechargeRecordId){
        log.info("getReceiveTransferPageInfo param:{}", rechargeRecordId);
        // Takes a single rechargeRecordId as a query parameter, not a body, and passes it on
        // unchanged.
        return rechargeCardServiceFeign.getReceiveTransferPageInfo(rechargeRecordId);
    }

    @ApiOperation("储蓄卡领取转增接口")
    @PostMapping(value = "/receiveTransfer")
    public ResponseData<String> receiveTransfer(@Validated @RequestBody CusUrReceiveTransferVo param){
        log.info("receiveTransfer param:{}", JSONObject.toJSONString(param));
        // The body is validated before entry, and the String result comes straight from the card
        // service.
        return rechargeCardServiceFeign.receiveTransfer(param);
    }

    @ApiOperation("储蓄卡转增页面接口")
    @PostMapping(value = "/getTransferPageInfo")
    public ResponseData<CusUrTransferPageVo> getTransferPageInfo(@Validated @RequestBody CusUrTransferPageReqVo param) {
        log.info("getTransferPageInfo param:{}", JSONObject.toJSONString(param));
        // Validated like sendRechargeCardAuthCode, transfer and receiveTransfer. The other
        // endpoints that take a body are not validated at this layer.
        return rechargeCardServiceFeign.getTransferPageInfo(param);
    }

    @ApiOperation("更换卡面页面展示")
    @PostMapping(value = "/queryRechargeCardStyle")
    public ResponseData<List<CusUrRechargeCardStyleVO>> queryRechargeCardStyle(@RequestBody CusUrRechargeCardVO cusUrRechargeCardVO) {
        log.info("queryUrMemberRechargeRecord queryRechargeCardStyle param:{}", JacksonUtil.bean2Json(cusUrRechargeCardVO));
        // Returns the list of style entries the card service produces for the given card body.
        return rechargeCardServiceFeign.queryRechargeCardStyle(cusUrRechargeCardVO);
    }

    @ApiOperation("更换卡面")
    @PostMapping(value = "/changeRechargeCardStyle")
    public ResponseData changeRechargeCardStyle(@RequestBody CusUrMyRechargeCardVO cusUrRechargeCardVO) {
        log.info("queryUrMemberRechargeRecord changeRechargeCardStyle param:{}", JacksonUtil.bean2Json(cusUrRechargeCardVO));
        // The body here is CusUrMyRechargeCardVO, not the CusUrRechargeCardVO most card endpoints
        // take, and the response is untyped.
        return rechargeCardServiceFeign.changeRechargeCardStyle(cusUrRechargeCardVO);
    }

    @ApiOperation("修改密码")
    @PostMapping(value = "/updateRechargeCardPassword")
    public ResponseData updateRechargeCardPassword(@RequestBody CusUrRechargeCardPwdVO cusUrRechargeCardVO) {
        log.info("queryUrMemberRechargeRecord updateRechargeCardPassword param:{}", JacksonUtil.bean2Json(cusUrRechargeCardVO));
        // The body is forwarded without validation at this layer, so any checking of the new
        // password is left to the card service.
        return rechargeCardServiceFeign.updateRechargeCardPassword(cusUrRechargeCardVO);
    }

    @ApiOperation("修改密码")
    @PostMapping(value = "/getSign")
    public ResponseData<String> getSign() {
        // Takes no input at all; the String comes entirely from the card service.
        return rechargeCardServiceFeign.getSign();
    }

    @ApiOperation("取消转增记录接口")
    @PostMapping("/cancelTransfer")
    public ResponseData cancelTransfer(@RequestParam("rechargeRecordId")@NotNull Long rechargeRecordId){
        // Unlike most handlers this one logs nothing, and the rechargeRecordId query parameter is
        // forwarded as is.
        return rechargeCardServiceFeign.cancelTransfer(rechargeRecordId);
    }
}
