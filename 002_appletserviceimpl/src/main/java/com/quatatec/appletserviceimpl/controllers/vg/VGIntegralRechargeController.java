/*
 * Points-recharge endpoints backed by remote member services, both identifying the member through
 * the Redis entry keyed by the session id plus "memberCode". The first sends brand, amount and
 * member code to VGIntegralRechargeRecordApiService.calculationAmount and returns its Integer
 * result. The second loads the member to get their brand and company, fetches a recharge record by
 * order number within that scope, and withholds it unless its stored memberCode matches the
 * session's. Validation failures return a ResponseData that carries only a message.
 */
package com.quatatec.appletserviceimpl.controllers.vg;

import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.po.IntegralRechargeRecordPO;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.vg.VGIntegralRechargeRecordApiService;
import com.quatatec.members.facade.vo.vg.VGIntegralRechargeRecordCalculationRequestVO;
import com.quatatec.members.facade.vo.vg.VGIntegralRechargeRecordSearchRequestVO;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "vg俱乐部积分充值相关接口")
@RestController
@RequestMapping(value = "/vgIntegralRecharge")
public class VGIntegralRechargeController {
    private static final Logger log = LoggerFactory.getLogger(VGIntegralRechargeController.class);
    @Autowired
    private RedisTemplateService<String, String> redisTemplateService;
    @Autowired
    private VGIntegralRechargeRecordApiService vgIntegralRechargeRecordApiService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;

    /**
     * Checks run in a fixed order: brand id, then session header, then amount; the first to fail
     * decides the response.
     */
    @GetMapping("/calculationAmount")
    public ResponseData<Integer> calculationAmount(@RequestParam Long sysBrandId, @RequestParam BigDecimal amount, HttpServletRequest request) {
        if(sysBrandId==null){
            // A missing brand returns a failure built by ResponseUtils, unlike the message-only
            // responses below.
            return ResponseUtils.getFailedData("商户id为空");
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        ResponseData result = new ResponseData();
        if (StringUtils.isEmpty(quatatecSessionId)) {
            result.setMessage("系统已升级，请退出后重新登录");
            return result;
        }
        // A null amount stops here, so the remote calculation never receives one.
        if (amount == null) {
            result.setMessage("请输入正确金额");
            return result;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        VGIntegralRechargeRecordCalculationRequestVO vgIntegralRechargeRecordCalculationRequestVO = new VGIntegralRechargeRecordCalculationRequestVO();
        vgIntegralRechargeRecordCalculationRequestVO.setMemberCode(memberCode);
        vgIntegralRechargeRecordCalculationRequestVO.setSysBrandId(sysBrandId);
        vgIntegralRechargeRecordCalculationRequestVO.setAmount(amount);
        // The remote Integer result is returned without change.
        ResponseData<Integer> integerResponseData = vgIntegralRechargeRecordApiService.calculationAmount(vgIntegralRechargeRecordCalculationRequestVO);
        return integerResponseData;
    }

    /**
     * Shares the Java name calculationAmount with the method above as an overload; Spring routes
     * by path, so the two never clash.
     */
    @GetMapping("/queryRecordByOrderNo")
    public ResponseData<IntegralRechargeRecordPO> calculationAmount(@RequestParam String orderNo, HttpServletRequest request) {
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        ResponseData result = new ResponseData();
        if (StringUtils.isEmpty(quatatecSessionId)) {
            result.setMessage("系统已升级，请退出后重新登录");
            return result;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        // Loads the member to get their brand and company, rather than trusting client-supplied
        // ids.
        ResponseData<MemberInfoModel> model = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel data = model.getData();
        // No member found for the session's code gives the same re-login message as a missing
        // session header.
        if(data==null){
            result.setMessage("系统已升级，请退出后重新登录");
            return result;
        }
        // the record is looked up within the member's own brand and company, and answered only if it is the member's own
        VGIntegralRechargeRecordSearchRequestVO vgIntegralRechargeRecordSearchRequestVO = new VGIntegralRechargeRecordSearchRequestVO();
        vgIntegralRechargeRecordSearchRequestVO.setOrderNo(orderNo);
        vgIntegralRechargeRecordSearchRequestVO.setSysBrandId(data.getBrandId());
        vgIntegralRechargeRecordSearchRequestVO.setSysCompanyId(data.getSysCompanyId());
        ResponseData<IntegralRechargeRecordPO> integralRechargeRecordPOResponseData = vgIntegralRechargeRecordApiService.queryIntegralRechargeRecordByOrderNo(vgIntegralRechargeRecordSearchRequestVO);
        IntegralRechargeRecordPO record = integralRechargeRecordPOResponseData.getData();
        // The owner is read from the record's otherFields map under "memberCode"; on mismatch the
        // empty result goes back, with neither data nor message. A null record is returned as
        // received.
        if (record != null && !memberCode.equals(record.getOtherFields().get("memberCode"))) {
            return result;
        }
        return integralRechargeRecordPOResponseData;
    }
}
