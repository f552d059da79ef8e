/*
 * Exposes HTTP endpoints for a UnionPay stored-value recharge flow. One endpoint reports whether
 * the caller's brand, from the sysBrandId header, is in the configured brand list. Another
 * validates and fills in a recharge order before handing it to UnionPayService, and a third
 * forwards the payment callback to that service. Session-scoped values (member code, openid,
 * appId) are read from Redis using the quatatecSessionId header as part of each key, so they must
 * be stored there before createRechargeOrder runs. Validation failures come back as ResponseData
 * codes, not exceptions.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.UnionPayService;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletservice.models.vo.UnionPayCallBackVO;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.MbrRechargeServiceRpc;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/unionPay")
public class UnionPayController {

    @Autowired
    private UnionPayService unionPayService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    BrandServiceRpc brandServiceRpc;
    @Autowired
    private MbrRechargeServiceRpc mbrRechargeServiceRpc;

    /**
     * Comma-separated brand ids, matched as exact strings; split does not trim, so a space after a
     * comma would stop that id from matching a header value.
     */
    @Value("${unionPay.brands}")
    private String unionPayBrands;

    /**
     * createRechargeOrder accepts a request only when the Redis value stored under the upper-cased
     * sign equals exactly this string.
     */
    public static final String UUIDSIGN = "a4ad8ac4-4051-4659-9bb9-17f8ebc65f3d";

    @PostMapping("/queryNewPayMethod")
    public ResponseData<Boolean> queryNewPayMethod(HttpServletRequest request) {
        ResponseData<Boolean> responseData = new ResponseData<>();
        String sysBrandId = request.getHeader("sysBrandId");
        // A missing header gives null, so the result is false: split never produces null elements.
        String[] brands = unionPayBrands.split(",");
        responseData.setData(Arrays.asList(brands).contains(sysBrandId));
        return responseData;
    }

    /**
     * 创建银联储值充值订单
     *
     * @param vo 请求信息
     * @return ResponseData
     */
    @PostMapping("/createRechargeOrder")
    public ResponseData createRechargeOrder(@RequestBody CreateRechargeVO vo, HttpServletRequest request) {
        log.info("createRechargeOrder vo:{}", JSONObject.toJSON(vo));
        // Checks run in a fixed order and the first failure returns: brand header, sign, session
        // header, member code in Redis, amount, member lookup, then brand payment config. Code 100
        // marks bad request input, and -100 marks missing member or brand data.
        ResponseData responseData = new ResponseData();
        // 获取品牌id
        String sysBrandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysBrandId) || !isLong(sysBrandId)) {
            responseData.setCode(100);
            responseData.setMessage("获取品牌id错误");
            return responseData;
        }
        // 获取uid
        String uid = vo.getSign() == null ? null : redisTemplateService.stringGetStringByKey(vo.getSign().toUpperCase());
        // The sign is upper-cased before the lookup, so the Redis key must be stored in upper
        // case. A null sign leaves uid null and fails here.
        if (!UUIDSIGN.equals(uid)) {
            responseData.setCode(100);
            responseData.setMessage("签名异常");
            return responseData;
        }
        // 判断bizvaneSessionId和memberCode是否存在
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Only a null header is rejected here. An empty header passes, and the next lookup then
        // uses the bare key "memberCode".
        if (quatatecSessionId == null) {
            responseData.setMessage("无bizvaneSessionId");
            responseData.setCode(100);
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (StringUtils.isBlank(memberCode)) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }
        // Amounts must parse as a BigDecimal strictly greater than zero, so "0" and "-1" are
        // rejected. A non-numeric string also returns this message.
        if (StringUtils.isBlank(vo.getMoney()) || !isPositiveAmount(vo.getMoney())) {
            responseData.setMessage("请输入正确金额");
            responseData.setCode(100);
            return responseData;
        }
        // 根据会员code 和品牌id 查询会员信息
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        // Blank and non-numeric ids were already rejected above.
        memberInfoModel.setBrandId(Long.valueOf(sysBrandId));
        // The query model carries both the member code and the numeric brand id parsed above.
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel model = singleMemberModel.getData();
        if (model == null) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }
        // 获取openid
        String openId  = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        String appId = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        // The openid and appId come from session-keyed Redis entries. They are set on the request
        // object together with the member code before the brand lookup.
        vo.setOpenid(openId);
        vo.setAppId(appId);
        vo.setMemberCode(memberCode);
        // 查询品牌信息
        ResponseData<SysBrandPo> brandResp = brandServiceRpc.getBrandByID(Long.valueOf(sysBrandId));
        // A brand response counts as failed when its code equals FAILED or it carries no brand
        // data.
        if (brandResp.getCode() == SysResponseEnum.FAILED.getCode() || brandResp.getData() == null) {
            responseData.setMessage("查询品牌信息失败");
            responseData.setCode(-100);
            return responseData;
        }
        SysBrandPo brandPo = brandResp.getData();
        // Both the merchant id and the secret key must be non-blank before the order is delegated.
        if (StringUtils.isAnyBlank(brandPo.getQuatatecMid(), brandPo.getQuatatecSecretKey())) {
            responseData.setMessage("商户银联支付信息未配置");
            responseData.setCode(-100);
            return responseData;
        }
        // appId travels both inside vo and as a separate argument.
        return unionPayService.createRechargeOrder(vo, brandPo, model, appId);
    }

    /**
     * 银联储值充值订单--回调
     *
     * @param params 参数
     * @return 支付结果
     */
    @PostMapping("/unionRechargeCallBack")
    public ResponseData<String> unionRechargeCallBack(@RequestBody UnionPayCallBackVO params) {
        log.info("unionRechargeCallBack params:{}", JSONObject.toJSONString(params));
        ResponseData<String> stringResponseData = new ResponseData<>();
        // Any exception from the service is caught and turned into a FAILED response whose data is
        // "FAIL", so it does not propagate out of the endpoint.
        try {
            stringResponseData = unionPayService.unionRechargeCallBack(params);
        } catch (Exception e) {
            log.error("unionRechargeCallBack exception:{}", e);
            stringResponseData.setCode(SysResponseEnum.FAILED.getCode());
            stringResponseData.setMessage(SysResponseEnum.FAILED.getMessage());
            stringResponseData.setData("FAIL");
        }
        return stringResponseData;
    }

    /**
     * Accepts anything Long.parseLong accepts, including a sign such as "-5". Values outside the
     * long range throw NumberFormatException and give false.
     */
    private static boolean isLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Examples: "0.01" gives true, "0.00" equals zero and gives false, "1e2" parses as 100 and
     * gives true, and "abc" throws and gives false.
     */
    private static boolean isPositiveAmount(String money) {
        try {
            return new BigDecimal(money).compareTo(new BigDecimal("0")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
