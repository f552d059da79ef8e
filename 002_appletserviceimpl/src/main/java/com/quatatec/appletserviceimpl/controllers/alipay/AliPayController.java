/*
 * Handles mini-program balance recharge: two endpoints create a recharge order and one receives
 * the Alipay payment callback. Both create endpoints run the same checks in the same order and
 * stop at the first failure. They check an MD5 signature over the request, the sysBrandId header,
 * the session id header, the member code stored in Redis, a positive amount, the member record,
 * and the brand's merchant id and secret key. The session's openId, appId and userId are then
 * copied from Redis onto the request before AliPayService builds the order; the two endpoints
 * differ only in how the body is bound.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.AliPayService;
import com.quatatec.appletservice.models.vo.AlipayCallBackVO;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.appletserviceimpl.utils.MD5Util;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.math.BigDecimal;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "充值",tags = "支付宝充值")
@RestController
@RequestMapping("/aliPay")
public class AliPayController {
    private static final Logger log = LoggerFactory.getLogger(AliPayController.class);
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Value("${ur.brandId}")
    private Long brandId;
    @Value("${unionPay.brands}")
    private String unionPayBrands;
    /**
     * Salt appended to the serialized request before hashing; client and server must share it
     * exactly or every signature check fails.
     */
    @Value("${pay.salt}")
    private String paySalt;
    @Autowired
    private AliPayService aliPayService;
    @Autowired
    private BrandServiceRpc brandServiceRpc;
    /**
     * 创建充值订单
     * @param createRechargeVO
     * @param request
     * @return
     */
    @PostMapping("/createRechargeOrder")
    public ResponseData createRechargeOrder(@RequestBody CreateRechargeVO createRechargeVO, HttpServletRequest request){
        log.info("createRechargeOrder vo:{}", JSONObject.toJSON(createRechargeVO));
        ResponseData responseData=new ResponseData();

        // The sign is taken out and cleared before serializing, so the signature is computed over
        // the request without itself. fastjson leaves null fields out of the JSON, so the sign key
        // disappears entirely. The client must produce the same JSON text, field order included,
        // for the hashes to match.
        String sign=createRechargeVO.getSign();
        createRechargeVO.setSign(null);
        String params = com.alibaba.fastjson.JSONObject.toJSONString(createRechargeVO);
        log.info("createRechargeOrder params:{}",params);
        // The expected sign is the uppercased MD5 of the JSON plus salt, and the comparison is
        // case-sensitive, so a sign sent in lowercase letters fails. A missing sign gives
        // equals(null), which is false, so unsigned requests are rejected.
        String check= MD5Util.md5(params+paySalt).toUpperCase();
        log.info("createRechargeNew check:{}",check);
        if(!check.equals(sign)){
            responseData.setMessage("恶意访问");
            responseData.setCode(100);
            return responseData;
        }


        String sysBrandId = request.getHeader("sysBrandId");
        // Parsing here guards the later Long.valueOf calls. A header of 96 passes, while 9a or a
        // value beyond the long range makes parseLongOrNull return null, and the request is
        // rejected with code 100.
        if (StringUtils.isBlank(sysBrandId) || parseLongOrNull(sysBrandId)==null){
            responseData.setCode(100);
            responseData.setMessage("获取品牌id错误");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // Only a null header is rejected; an empty string passes and becomes part of the Redis
        // keys below.
        if (quatatecSessionId==null) {
            responseData.setMessage("无bizvaneSessionId");
            responseData.setCode(100);
            return responseData;
        }
        // The key is the session id followed by the literal memberCode. A blank value is treated
        // as a lost member and returns code -100.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if (StringUtils.isBlank(memberCode)){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        // A blank amount is caught first. Otherwise the string must parse as a decimal above zero,
        // so 0.01 passes while 0, -5 and abc all fail.
        if (StringUtils.isBlank(createRechargeVO.getMoney()) || !isPositiveAmount(createRechargeVO.getMoney())){
            responseData.setMessage("请输入正确金额");
            responseData.setCode(100);
            return responseData;
        }

        MemberInfoModel memberInfoModel=new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setBrandId(Long.valueOf(sysBrandId));
        // Looks the member up by code and brand. Only a null data payload counts as failure; the
        // response code itself is not checked.
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel data = singleMemberModel.getData();
        if (data==null){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        // These three keys use the session id as a suffix, unlike the memberCode key. Their values
        // are set on the request as returned, with no blank check.
        String openId=redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        String appId=redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        String userId=redisTemplateService.stringGetStringByKey("getUserId" + quatatecSessionId);
        createRechargeVO.setOpenid(openId);
        createRechargeVO.setAppId(appId);
        createRechargeVO.setMemberCode(memberCode);
        createRechargeVO.setUserId(userId);




        // A failed code or an empty payload both stop the order. The brand's merchant id and
        // secret key are then required before AliPayService is called.
        ResponseData<SysBrandPo> brandByID = brandServiceRpc.getBrandByID(Long.valueOf(sysBrandId));
        if (brandByID.getCode()==SysResponseEnum.FAILED.getCode() || brandByID.getData()==null){
            responseData.setMessage("查询品牌信息失败");
            responseData.setCode(-100);
            return responseData;
        }

        SysBrandPo sysBrandPo = brandByID.getData();
        if (StringUtils.isAnyBlank(sysBrandPo.getQuatatecMid(),sysBrandPo.getQuatatecSecretKey())){
            responseData.setMessage("商户银联支付信息未配置");
            responseData.setCode(-100);
            return responseData;
        }

        // appId goes to the service both inside the request and as its own argument.
        return aliPayService.createRechargeOrder(createRechargeVO,sysBrandPo,data, appId);
    }



    /**
     * 创建充值订单
     * @param createRechargeVO
     * @param request
     * @return
     */
    @PostMapping("/createRechargeNew")
    public ResponseData createRechargeNew(CreateRechargeVO createRechargeVO, HttpServletRequest request){
        log.info("createRechargeOrder vo:{}", JSONObject.toJSON(createRechargeVO));
        ResponseData responseData=new ResponseData();

        String sign=createRechargeVO.getSign();
        createRechargeVO.setSign(null);
        String params = com.alibaba.fastjson.JSONObject.toJSONString(createRechargeVO);
        log.info("createRechargeOrder params:{}",params);
        // The signature is computed over the bound object's JSON, not the raw form, so the client
        // must sign the JSON form of the same field values.
        String check= MD5Util.md5(params+paySalt).toUpperCase();
        log.info("createRechargeNew check:{}",check);
        if(!check.equals(sign)){
            responseData.setMessage("恶意访问");
            responseData.setCode(100);
            return responseData;
        }


        String sysBrandId = request.getHeader("sysBrandId");
        if (StringUtils.isBlank(sysBrandId) || parseLongOrNull(sysBrandId)==null){
            responseData.setCode(100);
            responseData.setMessage("获取品牌id错误");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId==null) {
            responseData.setMessage("无bizvaneSessionId");
            responseData.setCode(100);
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId+"memberCode");
        if (StringUtils.isBlank(memberCode)){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        if (StringUtils.isBlank(createRechargeVO.getMoney()) || !isPositiveAmount(createRechargeVO.getMoney())){
            responseData.setMessage("请输入正确金额");
            responseData.setCode(100);
            return responseData;
        }

        MemberInfoModel memberInfoModel=new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setBrandId(Long.valueOf(sysBrandId));
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel data = singleMemberModel.getData();
        if (data==null){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        String openId=redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
        String appId=redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        String userId=redisTemplateService.stringGetStringByKey("getUserId" + quatatecSessionId);
        createRechargeVO.setOpenid(openId);
        createRechargeVO.setAppId(appId);
        createRechargeVO.setMemberCode(memberCode);
        createRechargeVO.setUserId(userId);




        ResponseData<SysBrandPo> brandByID = brandServiceRpc.getBrandByID(Long.valueOf(sysBrandId));
        if (brandByID.getCode()==SysResponseEnum.FAILED.getCode() || brandByID.getData()==null){
            responseData.setMessage("查询品牌信息失败");
            responseData.setCode(-100);
            return responseData;
        }

        SysBrandPo sysBrandPo = brandByID.getData();
        if (StringUtils.isAnyBlank(sysBrandPo.getQuatatecMid(),sysBrandPo.getQuatatecSecretKey())){
            responseData.setMessage("商户银联支付信息未配置");
            responseData.setCode(-100);
            return responseData;
        }

        return aliPayService.createRechargeOrder(createRechargeVO,sysBrandPo,data, appId);
    }



    
    
    /**
     * 支付宝充值支付回调
     * @param params
     * @return
     */
    @PostMapping("/alipayRechargeCallBack")
    public ResponseData<String> unionRechargeCallBack(@RequestBody AlipayCallBackVO params){
        log.info("unionRechargeCallBack params:{}", JacksonUtil.bean2Json(params));
        // Created up front so the catch block has an object to fill when the service throws before
        // assigning.
        ResponseData<String> stringResponseData=new ResponseData<>();
        try {
            stringResponseData = aliPayService.alipayRechargeCallBack(params);
        } catch (Exception e) {
            log.error("unionRechargeCallBack exception:{}",e);
            stringResponseData.setCode(SysResponseEnum.FAILED.getCode());
            stringResponseData.setMessage(SysResponseEnum.FAILED.getMessage());
            stringResponseData.setData("FAIL");
        }
        return stringResponseData;
    }

    /**
     * BigDecimal accepts plain and exponent forms such as 1e2. Any parse failure counts as not
     * positive instead of propagating.
     */
    private static boolean isPositiveAmount(String money) {
        try {
            return new BigDecimal(money).compareTo(BigDecimal.ZERO) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns null instead of throwing, so the header check treats unparsable and overflowing
     * values the same way.
     */
    private static Long parseLongOrNull(String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Standalone helper that prints the uppercased MD5 of a sample request JSON plus a sample
     * salt, the same way the endpoints compute the expected sign.
     */
    public static void main(String[] args) {
        String s="{\"appId\":\"YOUR_APP_ID\",\"memberCode\":\"YOUR_MEMBER_CODE\",\"openid\":\"YOUR_OPEN_ID\",\"serviceCardDefinitionId\":\"240\",\"sysBrandId\":96,\"sysCompanyId\":3841}";
        String md5 = MD5Util.md5(s + "YOUR_PAY_SALT").toUpperCase();
        System.out.println(md5);
    }
}
