/*
 * Exposes POST endpoints under /questionnaire through which a logged-in member enters, checks,
 * loads and submits questionnaires. Every endpoint first reads the quatatecSessionId header and
 * resolves the member code from Redis, returning early when either is absent. Most then take
 * company and brand ids from request headers. Entering a questionnaire publishes a RocketMQ
 * message, while template checks and lookups are forwarded to the evaluation questionnaire Feign
 * client. The three submit endpoints accept questionnaire types 1, 2 and 3 respectively, add
 * member, guide and store data from other services, and save through the same client; only the
 * order submission triggers an activity call afterwards.
 */
package com.quatatec.appletserviceimpl.controllers.questionnaire;

import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSONObject;
import com.quatatec.alipayfacade.interfaces.AlipayPublicServiceFeign;
import com.quatatec.alipayfacade.models.po.AlipayPublicPo;
import com.quatatec.appletservice.models.vo.questionnaire.QuestionnaireEvaluateRequestVO;
import com.quatatec.centerstageservice.models.po.SysStaffPo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.customized.facade.interfaces.EvaluationQuestionnaireFeign;
import com.quatatec.customized.facade.models.vo.questionnaire.EnterQuestionnaireVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SaveQuestionnaireRequestVO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberOrderApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.mktcenterservice.rpc.ActivityServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能描述：问卷controller
 **/
@RestController
@RequestMapping(value = "/questionnaire")
public class QuestionnaireController {

    private static final Logger log= LoggerFactory.getLogger(QuestionnaireController.class);

    /**
     * Used only by addOrderEvaluate, to read an order's evaluate status before saving and so block
     * a repeat evaluation.
     */
    @Autowired
    private MemberOrderApiService memberOrderApiService;

    /**
     * Session-scoped string store: the member code is read under the session id followed by
     * "memberCode", and the app id under "getAppId" followed by the session id.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    @Autowired
    private AlipayPublicServiceFeign alipayPublicServiceFeign;

    /**
     * Supplies the member's service store id and open-card store id, which addOrderEvaluate passes
     * to the activity call.
     */
    @Autowired
    private WxAppletApiService wxAppletApiService;

    @Autowired
    private StaffServiceRpc staffServiceRpc;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private EvaluationQuestionnaireFeign evaluationQuestionnaireFeign;

    @Autowired
    private ActivityServiceRpc activityServiceRpc;

    @Autowired
    private StoreServiceRpc storeServiceRpc;

    /**
     * Producer used only by enterQuestionnaire, to publish to the ENTER_QUESTIONNAIRE topic.
     */
    @Autowired
    RocketMQTemplate rocketMQTemplate;
    /**
     * 用户进入问卷，发送进入问卷消息
     * @param templateCode
     * @return
     */
    @PostMapping("/enterQuestionnaire")
    public ResponseData<Boolean> enterQuestionnaire(String templateCode, HttpServletRequest request){
        // The guards run in a fixed order: session header, then member lookup, then template code.
        // Each failure returns code -100 with a message and no data, so no message is sent.
        ResponseData<Boolean> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId为空");
            responseData.setCode(-100);
            return responseData;
        }
        // The key is the raw session id with "memberCode" appended, so session id "s1" reads key
        // "s1memberCode". A null result ends the call with the member-empty message.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        // isBlank rejects null, empty and whitespace-only codes such as "  ".
        if(StringUtils.isBlank(templateCode)){
            responseData.setMessage("模板编号为空");
            responseData.setCode(-100);
            return responseData;
        }
        //发送进入问卷消息
        EnterQuestionnaireVO enterQuestionnaireVO = new EnterQuestionnaireVO();
        // Company and brand ids come straight from the sysCompanyId and sysBrandId headers and
        // must be decimal numbers. Long.valueOf throws NumberFormatException on a missing or
        // non-numeric header, which propagates out of the method instead of producing a -100
        // response.
        enterQuestionnaireVO.setSysCompanyId(Long.valueOf(request.getHeader("sysCompanyId")));
        enterQuestionnaireVO.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        enterQuestionnaireVO.setMemberCode(memberCode);
        enterQuestionnaireVO.setTemplateCode(templateCode);
        // The body is the VO serialized to JSON by fastjson and sent synchronously. The returned
        // SendResult is only logged and is not inspected before the success response with data
        // true is built.
        SendResult sendResult =
                rocketMQTemplate.send(
                        Destination.builder().topic("ENTER_QUESTIONNAIRE").build(),
                        JSON.toJSONString(enterQuestionnaireVO));
        log.info("enterQuestionnaire#sendResult:{}", JSONObject.toJSONString(sendResult));
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(true);
        return responseData;
    }

    @PostMapping("/checkQuestionnaireTempValid")
    public ResponseData<Integer> checkQuestionnaireTempValid(String templateCode, HttpServletRequest request){
        // Runs the same three guards as enterQuestionnaire, then delegates to the remote check and
        // returns its response unchanged.
        ResponseData<Integer> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId为空");
            responseData.setCode(-100);
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        if(StringUtils.isBlank(templateCode)){
            responseData.setMessage("模板编号为空");
            responseData.setCode(-100);
            return responseData;
        }
        //调用问卷接口
        QuestionnaireTempRequestVO requestVO = new QuestionnaireTempRequestVO();
        // No member code is set on this request, so the remote check sees only company, brand and
        // template code.
        requestVO.setSysCompanyId(Long.valueOf(request.getHeader("sysCompanyId")));
        requestVO.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        requestVO.setTemplateCode(templateCode);
        return evaluationQuestionnaireFeign.checkQuestionnaireTempValid(requestVO);
    }

    /**
     * 根据模板编号获取问卷模板
     * @param templateCode
     * @param questionnaireType
     * @return
     */
    @PostMapping("/getQuestionTemplateByCode")
    public ResponseData<QuestionnaireTempVO> getQuestionTemplateByCode(String templateCode, Integer questionnaireType, String orderNo, Long mktTaskId,HttpServletRequest request){
        // Only templateCode is validated here. questionnaireType, orderNo and mktTaskId are
        // optional request parameters and are passed through as given, possibly null.
        ResponseData<QuestionnaireTempVO> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("quatatecSessionId为空");
            responseData.setCode(-100);
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        if(StringUtils.isBlank(templateCode)){
            responseData.setMessage("模板编号为空");
            responseData.setCode(-100);
            return responseData;
        }

        //调用问卷接口
        QuestionnaireTempRequestVO requestVO = new QuestionnaireTempRequestVO();
        requestVO.setSysCompanyId(Long.valueOf(request.getHeader("sysCompanyId")));
        requestVO.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        requestVO.setTemplateCode(templateCode);
        requestVO.setMemberCode(memberCode);
        requestVO.setQuestionnaireType(questionnaireType);
        requestVO.setOrderNo(orderNo);
        requestVO.setMktTaskId(mktTaskId);
        // The remote ResponseData goes back to the client as-is, so its code and message reach the
        // caller directly.
        return evaluationQuestionnaireFeign.queryQuestionnaireTemp(requestVO);
    }

    /**
     * 新增订单问卷评价
     * @param requestVO
     * @param request
     * @return
     */
    @PostMapping("/addOrderEvaluate")
    public ResponseData<String> addOrderEvaluate(@RequestBody QuestionnaireEvaluateRequestVO requestVO, HttpServletRequest request){
        // The full request body is logged as JSON before any validation runs.
        log.info("addOrderEvaluate#requestVO:{}",JacksonUtil.bean2Json(requestVO));
        ResponseData<String> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        // The order number is required because it both identifies the order whose evaluate status
        // is checked and ties the saved questionnaire to that order.
        if(StringUtils.isBlank(requestVO.getOrderNo())){
            responseData.setMessage("订单编号为空");
            responseData.setCode(-100);
            return responseData;
        }
        // Only questionnaire type 1 is accepted here; types 2 and 3 are handled by
        // addTaskQuestionnaire and addCommonQuestionnaire.
        if(requestVO.getQuestionnaireType()!=1){ //非订单的问卷评价
            responseData.setMessage("非订单问卷评价");
            responseData.setCode(-100);
            return responseData;
        }
        // Unlike the other endpoints, company and brand ids are not read from headers. They are
        // derived from the app id cached under "getAppId" plus the session id, for example
        // "getAppIds1".
        String appid=redisTemplateService.stringGetStringByKey("getAppId"+quatatecSessionId);
        Long sysBrandId = null;
        Long sysCompanyId = null;
        // A sourceType of 2 selects the Alipay public account lookup. A null or any other value,
        // such as 1, takes the WeChat branch. Both branches fill the same two ids, and a response
        // without data leaves them null.
        if(null!=requestVO.getSourceType()&&requestVO.getSourceType()==2){
            ResponseData<AlipayPublicPo> aliPayResp = alipayPublicServiceFeign.getAlipayPublicByAppid(appid);
            log.info("addOrderEvaluate#aliPayResp:{}",JSON.toJSONString(aliPayResp));
            if(aliPayResp.getData() != null) {
                sysBrandId = aliPayResp.getData().getSysBrandId();
                sysCompanyId = aliPayResp.getData().getSysCompanyId();
            }
        }else {
            ResponseData<WxPublicPO> wxPublicPo = wxPublicServiceFeign.getWxPublicPOByAppId(appid);
            log.info("addOrderEvaluate#wxPublicPo:{}",JSON.toJSONString(wxPublicPo));
            if(wxPublicPo.getData() != null) {
                sysBrandId = wxPublicPo.getData().getSysBrandId();
                sysCompanyId = wxPublicPo.getData().getSysCompanyId();
            }
        }
        // Brand is checked before company, so when both are missing the client sees the brand
        // message. These two failures use the FAILED code rather than -100.
        if(sysBrandId == null){
            responseData.setMessage("品牌编号未获取");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        if(sysCompanyId == null){
            responseData.setMessage("企业编号编号未获取");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }

        // The service store id is fetched before the save and reused only in the activity call.
        // getData is cast to Long here.
        Long serviceStoreId = (Long) wxAppletApiService.getServiceStoreId(memberCode).getData();
        OrderModel orderModel = new OrderModel();
        orderModel.setBrandId(sysBrandId);
        orderModel.setMemberCode(memberCode);
        orderModel.setOrderNo(requestVO.getOrderNo());
        // The order is looked up by brand, member code and order number.
        ResponseData<OrderModel> orderResponseData = memberOrderApiService.queryOrderInfo(orderModel);
        // A rejection needs both a code of 0 and an evaluateStatus of 2. With any other code the
        // check is skipped and the save goes ahead.
        if(orderResponseData.getCode()==0&&orderResponseData.getData().getEvaluateStatus()==2){
            responseData.setMessage("已成功评价过不能重复评价");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        //保存调查问卷
        SaveQuestionnaireRequestVO saveQuestionnaireRequestVO = new SaveQuestionnaireRequestVO();
        saveQuestionnaireRequestVO.setSysCompanyId(sysCompanyId);
        saveQuestionnaireRequestVO.setSysBrandId(sysBrandId);
        saveQuestionnaireRequestVO.setOrderNo(requestVO.getOrderNo());
        saveQuestionnaireRequestVO.setTemplateCode(requestVO.getTemplateCode());

        // The guide is optional. With no guideId, or when the staff lookup returns no data, the
        // guide code and name stay unset. The id is converted with longValue for the lookup.
        if(requestVO.getGuideId() != null) {
            ResponseData<SysStaffPo> guideResp = staffServiceRpc.getStaffById(requestVO.getGuideId().longValue());
            log.info("addOrderEvaluate#guideResp:{}",JacksonUtil.bean2Json(guideResp));
            if(guideResp.getData() != null) {
                saveQuestionnaireRequestVO.setShopGuideCode(guideResp.getData().getStaffCode());
                saveQuestionnaireRequestVO.setShopGuideName(guideResp.getData().getStaffName());
            }
        }
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        // Member data supplies the card number, name and phone. It is used without a null check,
        // so the member service must return a member for this code.
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("addOrderEvaluate#singleMemberModel:{}",JacksonUtil.bean2Json(singleMemberModel));
        MemberInfoModel member = singleMemberModel.getData();
        saveQuestionnaireRequestVO.setMemberCode(memberCode);
        saveQuestionnaireRequestVO.setMemberCardNo(member.getCardNo());
        saveQuestionnaireRequestVO.setMemberName(member.getName());
        saveQuestionnaireRequestVO.setMemberPhone(member.getPhone());

        //门店名称取自请求
        saveQuestionnaireRequestVO.setStoreName(requestVO.getStoreName());
        // The answers are forwarded exactly as they arrived in the request body.
        saveQuestionnaireRequestVO.setSurveyQuestionnaireVO(requestVO.getSurveyQuestionnaireVO());
        ResponseData<String> saveOrderQuestionnaireResp = evaluationQuestionnaireFeign.saveOrderQuestionnaire(saveQuestionnaireRequestVO);
        log.info("addOrderEvaluate#saveOrderQuestionnaireResp:{}",JacksonUtil.bean2Json(saveOrderQuestionnaireResp));
        // Success needs a non-null response whose code equals SUCCESS. Only then is the activity
        // call made, so a failed save never triggers it.
        if(null != saveOrderQuestionnaireResp && SysResponseEnum.SUCCESS.getCode() == saveOrderQuestionnaireResp.getCode()){
            //订单问卷评价 -- 触发问卷评论活动
            MemberInfoModel executeActivityMemberInfo = new MemberInfoModel();
            executeActivityMemberInfo.setMemberCode(memberCode);
            executeActivityMemberInfo.setBrandId(sysBrandId);
            executeActivityMemberInfo.setDistributionCreateName("0");
            log.info("distributionCreateName:{}",executeActivityMemberInfo.getDistributionCreateName());
            // The open-card store id is fetched only on this success path, after the save; the
            // service store id was fetched earlier.
            Long openCardStoreId = (Long)wxAppletApiService.getOpenCardStoreId(memberCode).getData();
            log.info("serviceStoreId:{},openCardStoreId:{}",serviceStoreId,openCardStoreId);
            executeActivityMemberInfo.setServiceStoreId(serviceStoreId);
            executeActivityMemberInfo.setOpenCardStoreId(openCardStoreId);
            executeActivityMemberInfo.setCreateDate(requestVO.getOrderTime()); //本次问卷填写的订单日期
            // The activity result is only logged. The endpoint returns success carrying the saved
            // questionnaire's data whatever this result holds.
            ResponseData<Integer> executeActivityResp = activityServiceRpc.executeActivityEvaluation(executeActivityMemberInfo);
            log.info("addOrderEvaluate#executeActivityResp:{}",JacksonUtil.bean2Json(executeActivityResp));
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setData(saveOrderQuestionnaireResp.getData());
            return responseData;
        }
        // On failure, the remote message is passed on when a response exists; a null response
        // yields the fixed fallback message.
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        responseData.setMessage(null!= saveOrderQuestionnaireResp ? saveOrderQuestionnaireResp.getMessage():"保存订单问卷评价错误");
        return responseData;
    }

    /**
     * 调查问卷任务
     * @param requestVO
     * @param request
     * @return
     */
    @PostMapping("/addTaskQuestionnaire")
    public ResponseData<String> addTaskQuestionnaire(@RequestBody QuestionnaireEvaluateRequestVO requestVO, HttpServletRequest request){
        // The raw body is logged before any validation, as in addOrderEvaluate.
        log.info("addTaskQuestionnaire#requestVO:{}",JacksonUtil.bean2Json(requestVO));
        ResponseData<String> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        // The task id is required because it is forwarded with the saved answer through
        // setMktTaskId.
        if(null == requestVO.getMktTaskId()){  //不存在任务
            responseData.setMessage("任务ID为空");
            responseData.setCode(-100);
            return responseData;
        }
        // Only questionnaire type 2 passes; types 1 and 3 belong to the order and common
        // endpoints.
        if(requestVO.getQuestionnaireType()!=2){ //非调查问卷
            responseData.setMessage("非调查问卷任务");
            responseData.setCode(-100);
            return responseData;
        }

        //保存调查问卷
        SaveQuestionnaireRequestVO saveQuestionnaireRequestVO = new SaveQuestionnaireRequestVO();
        // Company and brand come from headers here, not from the app id lookup used by
        // addOrderEvaluate. The same numeric-header precondition as enterQuestionnaire applies.
        saveQuestionnaireRequestVO.setSysCompanyId(Long.valueOf(request.getHeader("sysCompanyId")));
        saveQuestionnaireRequestVO.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        saveQuestionnaireRequestVO.setTemplateCode(requestVO.getTemplateCode());
        saveQuestionnaireRequestVO.setMktTaskId(requestVO.getMktTaskId());

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("addTaskQuestionnaire#singleMemberModel:{}",JacksonUtil.bean2Json(singleMemberModel));
        // Member data is used without a null check, so a member must exist for this code.
        MemberInfoModel member = singleMemberModel.getData();
        saveQuestionnaireRequestVO.setMemberCode(memberCode);
        saveQuestionnaireRequestVO.setMemberCardNo(member.getCardNo());
        saveQuestionnaireRequestVO.setMemberName(member.getName());
        saveQuestionnaireRequestVO.setMemberPhone(member.getPhone());
        // The guide code and name come from the member's own service guide fields, not from a
        // guideId in the request. The store name likewise comes from the member's service store,
        // not from the body.
        saveQuestionnaireRequestVO.setShopGuideCode(member.getServiceGuideCode());
        saveQuestionnaireRequestVO.setShopGuideName(member.getServiceGuideName());
        ResponseData<SysStoreVo> storeVoResponseData = storeServiceRpc.getSysStoreById(member.getServiceStoreId());
        // The store name is set only when the lookup returns SUCCESS. SUCCESS with no data gives
        // an empty string, and any other code leaves the name unset.
        if(storeVoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode()){
            SysStoreVo sysStoreVo = storeVoResponseData.getData();
            saveQuestionnaireRequestVO.setStoreName(sysStoreVo != null ? sysStoreVo.getStoreName() : "");
        }
        saveQuestionnaireRequestVO.setSurveyQuestionnaireVO(requestVO.getSurveyQuestionnaireVO());
        // The save response is returned unchanged, and no activity call is made for task
        // questionnaires.
        return evaluationQuestionnaireFeign.saveTaskQuestionnaire(saveQuestionnaireRequestVO);
    }

    /**
     * 新增调查问卷
     * @param requestVO
     * @param request
     * @return
     */
    @PostMapping("/addCommonQuestionnaire")
    public ResponseData<String> addCommonQuestionnaire(@RequestBody QuestionnaireEvaluateRequestVO requestVO,HttpServletRequest request){
        // Follows the same steps as addTaskQuestionnaire, except that it accepts type 3, needs no
        // task id and saves through saveCommonQuestionnaire.
        log.info("addCommonQuestionnaire#requestVO:{}",JacksonUtil.bean2Json(requestVO));
        ResponseData<String> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("没有获取到bizvaneSessionId");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("会员为空");
            responseData.setCode(-100);
            return responseData;
        }
        // Only questionnaire type 3 passes; types 1 and 2 belong to the order and task endpoints.
        if(requestVO.getQuestionnaireType() != 3){ //非调查问卷模板
            responseData.setMessage("非调查问卷模板");
            responseData.setCode(-100);
            return responseData;
        }

        //保存调查问卷
        SaveQuestionnaireRequestVO saveQuestionnaireRequestVO = new SaveQuestionnaireRequestVO();
        // Company and brand are read from the sysCompanyId and sysBrandId headers and must be
        // decimal numbers.
        saveQuestionnaireRequestVO.setSysCompanyId(Long.valueOf(request.getHeader("sysCompanyId")));
        saveQuestionnaireRequestVO.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        saveQuestionnaireRequestVO.setTemplateCode(requestVO.getTemplateCode());

        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        log.info("addCommonQuestionnaire#singleMemberModel:{}",JacksonUtil.bean2Json(singleMemberModel));
        // As in the other submit endpoints, the member data is used directly and must be present.
        MemberInfoModel member = singleMemberModel.getData();
        saveQuestionnaireRequestVO.setMemberCode(memberCode);
        saveQuestionnaireRequestVO.setMemberCardNo(member.getCardNo());
        saveQuestionnaireRequestVO.setMemberName(member.getName());
        saveQuestionnaireRequestVO.setMemberPhone(member.getPhone());
        saveQuestionnaireRequestVO.setShopGuideCode(member.getServiceGuideCode());
        saveQuestionnaireRequestVO.setShopGuideName(member.getServiceGuideName());
        // The same store-name rule as the task endpoint applies: SUCCESS with data gives its name,
        // SUCCESS without data gives an empty string, and other codes leave it unset.
        ResponseData<SysStoreVo> storeVoResponseData = storeServiceRpc.getSysStoreById(member.getServiceStoreId());
        if(storeVoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode()){
            SysStoreVo sysStoreVo = storeVoResponseData.getData();
            saveQuestionnaireRequestVO.setStoreName(sysStoreVo != null ? sysStoreVo.getStoreName() : "");
        }
        saveQuestionnaireRequestVO.setSurveyQuestionnaireVO(requestVO.getSurveyQuestionnaireVO());
        // The remote save response is returned exactly as produced, with no follow-up call.
        return evaluationQuestionnaireFeign.saveCommonQuestionnaire(saveQuestionnaireRequestVO);
    }
}
