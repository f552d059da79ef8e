/*
 * Serves endpoints for store stock counts, points exchange, drug-service records, carousel ads and
 * a health-record query. Most calls forward to member, customized or connector services. The
 * guarded ones first call isSessionMember, which compares a member code supplied by the client
 * with the one stored in Redis for the quatatecSessionId header. getHealth does its own session
 * lookup instead. It then fetches the member's ERP id, asks the connector for one kind of check
 * record and returns the chosen list serialized to a JSON string. The main method replays that
 * response handling on a fixed JSON sample.
 */
package com.quatatec.appletserviceimpl.controllers.huaiRen;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quatatec.appletservice.interfaces.huaiRen.HuaiRenGetNumService;
import com.quatatec.appletservice.models.vo.HuaiRenIntegralExchangeShowVO;
import com.quatatec.appletservice.models.vo.HuaiRenIntegralExchangeVO;
import com.quatatec.appletservice.models.vo.HuaiRenRequestVO;
import com.quatatec.appletserviceimpl.constant.Constant;
import com.quatatec.appletserviceimpl.vo.HuairenHealthResVo;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetHealthRequestVO;
import com.quatatec.connectorservice.entity.out.huairen.HuaiRenGetHealthResponseVO;
import com.quatatec.connectorservice.interfaces.rpc.OutOfConnectServiceFeign;
import com.quatatec.customized.facade.interfaces.AdvertisementSpaceServiceFeign;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceRequestVO;
import com.quatatec.customized.facade.models.vo.AdvertisementSpaceResponseVO;
import com.quatatec.customized.facade.utils.ResponseUtils;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.HuaiRenDrugServerApiService;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.vo.GetHuaiRenDrugServerRecordListRequestVO;
import com.quatatec.members.facade.vo.UpdateAndInsertHuaiRenDrugServerRecordRequestVO;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Api(value = "huairen")
@RequestMapping("/huairen")
@RestController
public class HuaiRenController {

    /**
     * Refers to the same class logger as the logger field below; getHealth writes through log and
     * the other methods through logger.
     */
    private final static Logger log = LoggerFactory.getLogger(HuaiRenController.class);

    @Autowired
    HuaiRenGetNumService huaiRenGetNumService;

    @Autowired
    private HuaiRenDrugServerApiService huaiRenDrugServerApiService;
    @Autowired
    private AdvertisementSpaceServiceFeign advertisementSpaceServiceFeign;
    @Autowired
    private OutOfConnectServiceFeign outOfConnectServiceFeign;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    /**
     * Maps a session id followed by "memberCode" to the member code; read by getHealth and
     * isSessionMember.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    private static final Logger logger = LoggerFactory.getLogger(HuaiRenController.class);

    @PostMapping(value = "/getStoreNum")
    @ResponseBody
    ResponseData<Integer> getStoreNum(HuaiRenRequestVO huaiRenRequestVO, HttpServletRequest request){
        logger.info("HuaiRenController getStoreNum param:{}", JacksonUtil.bean2Json(huaiRenRequestVO));
        // No session check here: the bound request object goes straight to the stock-count
        // service.
        return huaiRenGetNumService.getStorageNum(huaiRenRequestVO);
    }

    @PostMapping(value = "/getIntegralExchange")
    ResponseData<HuaiRenIntegralExchangeShowVO> getIntegralExchange(String memberCode, HttpServletRequest request){
        logger.info("HuaiRenController getIntegralExchange param:{}",memberCode);
        // The member code is a plain form value, so it is accepted only if it equals the code
        // stored for this session; otherwise code Constant.NEGATIVE_HUNDRED is returned.
        if (!isSessionMember(memberCode)) {
            ResponseData<HuaiRenIntegralExchangeShowVO> failed = new ResponseData();
            failed.setMessage("会员信息丢失");
            failed.setCode(Constant.NEGATIVE_HUNDRED);
            return failed;
        }
        // Company and brand ids are passed on as raw header strings; any parsing happens in the
        // service.
        String sysCompanyIdStr = request.getHeader("sysCompanyId");
        String sysBrandIdStr = request.getHeader("sysBrandId");
        return huaiRenGetNumService.getIntegralExchange(memberCode,sysCompanyIdStr,sysBrandIdStr);
    }

    @PostMapping(value = "/integralExchange")
    @ResponseBody
    ResponseData integralExchange(@RequestBody HuaiRenIntegralExchangeVO huaiRenIntegralExchangeVO, HttpServletRequest request){
        logger.info("HuaiRenController integralExchange param:{}", JacksonUtil.bean2Json(huaiRenIntegralExchangeVO));
        // Unlike getIntegralExchange, a mismatch here returns the standard failed response built
        // by ResponseUtils.
        if (!isSessionMember(huaiRenIntegralExchangeVO.getMemberCode())) {
            return ResponseUtils.getFailedData("会员信息丢失");
        }
        return huaiRenGetNumService.integralExchange(huaiRenIntegralExchangeVO);
    }

    @PostMapping(value = "/getHuaiRenDrugServerRecord")
    public ResponseData getHuaiRenDrugServerRecord(@RequestBody GetHuaiRenDrugServerRecordListRequestVO requestVO) {
        logger.info("HuaiRenController#getHuaiRenDrugServerRecord#requestVO:{}", JSON.toJSONString(requestVO));
        // The empty check comes first so a blank code gets its own message; isSessionMember would
        // also reject it, but with the generic lost-member text.
        if(StringUtils.isEmpty(requestVO.getMemberCode())){
            return ResponseUtils.getFailedData("会员编号为空");
        }
        if (!isSessionMember(requestVO.getMemberCode())) {
            return ResponseUtils.getFailedData("会员信息丢失");
        }
        return huaiRenDrugServerApiService.getDrugServerRecordList(requestVO);
    }

    @PostMapping(value = "/insertDrugServerRecord")
    public ResponseData insertDrugServerRecord(@RequestBody UpdateAndInsertHuaiRenDrugServerRecordRequestVO requestVO) {
        logger.info("HuaiRenController#insertDrugServerRecord#requestVO:{}", requestVO);
        // The body goes to the member service unchanged.
        return huaiRenDrugServerApiService.insertDrugServerRecord(requestVO);
    }

    @GetMapping(value = "/getDrugServerRecordById")
    public ResponseData getDrugServerRecordById(@RequestParam("mbrDrugReserveId") Long mbrDrugReserveId) {
        logger.info("HuaiRenController#getDrugServerRecordById#mbrDrugReserveId:{}", mbrDrugReserveId);
        return huaiRenDrugServerApiService.getDrugServerRecordById(mbrDrugReserveId);
    }

    /**
     * 获取轮播图
     */
    @PostMapping(value = "/getAdvertisementSpace")
    public ResponseData<AdvertisementSpaceResponseVO> getAdvertisementSpace(HttpServletRequest request){
        logger.info("HuaiRenController getAdvertisementSpace start");
        String sysCompanyIdStr = request.getHeader("sysCompanyId");
        String sysBrandIdStr = request.getHeader("sysBrandId");
        logger.info("getAdvertisementSpace sysCompanyIdStr:{},sysBrandIdStr:{}",sysCompanyIdStr,sysBrandIdStr);
        AdvertisementSpaceRequestVO vo = new AdvertisementSpaceRequestVO();
        // Both headers must be present and numeric, because Long.parseLong throws
        // NumberFormatException on null or non-digit text, which ends the request before the Feign
        // call.
        vo.setSysCompanyId(Long.parseLong(sysCompanyIdStr));
        vo.setSysBrandId(Long.parseLong(sysBrandIdStr));

        return advertisementSpaceServiceFeign.getAdvertisementSpace(vo);
    }

    /**
     * 获取健康档案
     */
    @RequestMapping(
            value = "getHealth",
            method = RequestMethod.GET,
            produces = "application/json"
    )
    public ResponseData<HuairenHealthResVo> getHealth(
            @RequestParam(value = "pageNum", defaultValue = "1") String pageNum,
            @RequestParam(value = "checkType") String checkType,
            @RequestParam(value = "pageSize", defaultValue = "10") String pageSize,
            HttpServletRequest request
    ){
        ResponseData<HuairenHealthResVo> responseData = new ResponseData();
        //检查类型不能为空
        if (StringUtils.isEmpty(checkType)) {
            responseData.setMessage("入参checkType不能为空");
            responseData.setCode(100);
            return responseData;
        }

        //非法请求
        if (StringUtils.isEmpty(request.getHeader("authorizationSign"))) {
            responseData.setMessage("非法请求");
            responseData.setCode(-100);
            return responseData;
        }

        //sessionid
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId没有");
            responseData.setCode(100);
            return responseData;
        }

        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        //有没有session缓存
        if (org.apache.commons.lang3.StringUtils.isBlank(memberCode)) {
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        MemberInfoModel model = new MemberInfoModel();
        model.setMemberCode(memberCode);
        // 1.获取会员信息
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(model);
        MemberInfoModel result = singleMemberModel.getData();
        // The connector looks records up by the member's ERP id, so a member without one gets the
        // lost-member response.
        if(result == null || StringUtils.isEmpty(result.getErpId())){
            responseData.setMessage("会员信息丢失");
            responseData.setCode(-100);
            return responseData;
        }

        // 2.调用连接器查询 3.返回结果
        HuaiRenGetHealthRequestVO req = new HuaiRenGetHealthRequestVO();
        req.setCheckType(checkType);
        req.setInsiderid(result.getErpId());
        // pageNum is sent unchanged as the start record: page 2 with size 10 sends startRecord "2"
        // and queryNum "10", with no offset computed here.
        req.setStartRecord(pageNum);
        req.setBrandId(result.getBrandId());
        req.setQueryNum(pageSize);

        HuairenHealthResVo vo  =new HuairenHealthResVo();

        // The try covers both the Feign call and the handling of its reply, so an exception from
        // either, including a null data object, ends in the same connector-error response.
        try {
            Result<HuaiRenGetHealthResponseVO> health = outOfConnectServiceFeign.getHealth(req);
            log.info("健康档案返参:{}", health==null ? "啥都没有啊" : JSON.toJSONString(health));
            // A null reply or a missing code gets its own message; a non-null, non-zero code falls
            // to the else branch below.
            if (health == null || health.getCode()== null)  {
                responseData.setCode(Constant.NEGATIVE_HUNDRED);
                responseData.setMessage("请求连接器返回结果为空");
                return responseData;
            }
            
            if (Constant.ZERO.equals(health.getCode())) {
                HuaiRenGetHealthResponseVO data = health.getData();
                // checkType "1" selects uric-acid records and "2" blood-sugar records; any other
                // value, such as "3" or "x", selects blood-pressure records.
                List list = "1".equals(checkType) ? data.getUricAcidContent() : ("2".equals(checkType) ? data.getBoolSugarContent(): data.getBloodPressureContent());
                // A null or empty list is replaced by an empty one, so result serializes to []
                // rather than null.
                if (CollectionUtils.isEmpty(list)) {
                    list = new ArrayList();
                }
                vo.setTotalNum(data.getTotalNum());
                // The list is stored as JSON text, not as objects, so the client has to parse
                // result a second time.
                vo.setResult(JSON.toJSONString(list));
                responseData.setData(vo);
                responseData.setCode(0);
                responseData.setMessage("success");
            }else{
                responseData.setCode(Constant.NEGATIVE_HUNDRED);
                responseData.setMessage("请求连接器服务异常");
            }

        } catch (Exception e) {
            log.error("连接器内部服务异常: msg:{} e:{}", e.getMessage(), e);
            responseData.setCode(Constant.NEGATIVE_HUNDRED);
            responseData.setMessage("连接器内部服务异常");
        }
        return responseData;

    }


    private boolean isSessionMember(String memberCode) {
        // The request comes from the thread-bound RequestContextHolder, so this works only while a
        // servlet request is being handled on the current thread; currentRequestAttributes throws
        // IllegalStateException otherwise.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // A missing header or an empty code gives false; otherwise the result is true only when
        // the Redis value equals memberCode exactly, and a null Redis value counts as unequal.
        if (quatatecSessionId == null || StringUtils.isEmpty(memberCode)) {
            return false;
        }
        return memberCode.equals(redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode"));
    }

    /**
     * Runs getHealth's reply handling against a fixed connector reply with checkType "1", without
     * any Feign call or session lookup.
     */
    public static void main(String[] args) {
        ResponseData<HuairenHealthResVo> responseData = new ResponseData();
        List list = new ArrayList();
        HuairenHealthResVo vo  =new HuairenHealthResVo();

        String checkType = "1";
        String str = "{\"code\":0,\"data\":{\"totalNum\":12,\"uricAcidContent\":[{\"codenoUa\":\"13000000000\",\"detectionResultUa\":\"偏高\",\"detectionTimeUa\":\"2021-01-06 08:17\",\"idUa\":\"19298618\",\"insideridUa\":\"4895782\",\"offlineUpdateDateUa\":\"2021-01-06 08:17\",\"ua\":\"631 umol/L\",\"uaadjUa\":\"(89-360)\"}]},\"message\":\"操作成功！\",\"tData\":{\"$ref\":\"$.data\"}}";
        // The anonymous TypeReference keeps the generic argument, so data is parsed into
        // HuaiRenGetHealthResponseVO instead of a plain JSON map.
        Result<HuaiRenGetHealthResponseVO> health = JSON.parseObject(str, new TypeReference<Result<HuaiRenGetHealthResponseVO>>() {
        });
        // There is no return here, so a null code also reaches the check below, where
        // Constant.ZERO.equals(null) is false and the else branch runs.
        if (health.getCode()== null)  {
            responseData.setCode(Constant.NEGATIVE_HUNDRED);
            responseData.setMessage("请求连接器返回结果为空");
        }

        if (Constant.ZERO.equals(health.getCode())) {
            HuaiRenGetHealthResponseVO data = health.getData();
            list = "1".equals(checkType) ? data.getUricAcidContent() : ("2".equals(checkType) ? data.getBoolSugarContent(): data.getBloodPressureContent());
            if (CollectionUtils.isEmpty(list)) {
                list = new ArrayList();
            }
            vo.setTotalNum(data.getTotalNum());
            vo.setResult(JSON.toJSONString(list));
            responseData.setData(vo);
            responseData.setCode(0);
            responseData.setMessage("success");
        }else{
            responseData.setCode(Constant.NEGATIVE_HUNDRED);
            responseData.setMessage("请求连接器服务异常");
        }


    }
}
