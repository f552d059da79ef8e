/*
 * Serves the mini-program endpoints under /menberOderby for a member's orders: listing and reading
 * orders, submitting an order evaluation or questionnaire, reading evaluations and questionnaire
 * answers, loading the questionnaire template, uploading evaluation pictures and fetching the
 * reward word-count prompt. Most endpoints find the caller by reading the quatatecSessionId header
 * and looking up sessionId + "memberCode" in Redis. They then take the brand from a header or from
 * Redis and hand the work to remote member, order, questionnaire, staff, WeChat and activity
 * services. Evaluation pictures travel as URLs: uploadEvaluatePic returns one URL per image,
 * addOrderEvaluate joins each detail's URLs with commas for storage, and queryOrderEvaluateInfo
 * splits them back. addOrderEvaluate also keeps a per-order Redis value that decides whether the
 * evaluation reward activity runs.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.auth0.jwt.internal.org.apache.commons.lang3.ObjectUtils;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.models.bo.OrderDetailEvaluateBo;
import com.quatatec.appletservice.models.bo.OrderEvaluateBo;
import com.quatatec.appletservice.models.bo.OrderEvaluateVo;
import com.quatatec.appletserviceimpl.impl.vg.VGGetAllMemberInfoServiceImpl;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centerstageservice.models.po.SysStaffPo;
import com.quatatec.centerstageservice.rpc.StaffServiceRpc;
import com.quatatec.customized.facade.interfaces.EvaluationQuestionnaireFeign;
import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.vo.CusUrMbrEvalConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.models.OrderDetailEvaluateModel;
import com.quatatec.members.facade.models.OrderEvaluateModel;
import com.quatatec.members.facade.models.OrderModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.MemberOrderApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.members.facade.vo.OrderApiVo;
import com.quatatec.mktcenterservice.models.vg.VGActivityEvaluationRewardVo;
import com.quatatec.mktcenterservice.rpc.ActivityServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Every handler returns a ResponseData; early exits that set only a message leave its code unset,
 * while those that also set -100 mark a session value or brand that could not be found.
 */
@RestController
@RequestMapping(value = "/menberOderby")
public class MenberOderbyController {

    @Autowired
    private MemberOrderApiService memberOrderApiService;

    /**
     * Redis string store shared by all endpoints: session lookups keyed by the session id with a
     * suffix or prefix, and the evaluation reward marker keyed by order number.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    /**
     * Activity service that runs the evaluation reward and reports the minimum word count that
     * earns it.
     */
    @Autowired
    private ActivityServiceRpc activityServiceRpc;

    /**
     * Supplies the domain that queryOrderEvaluateInfo passes to QiNiuUtil.httpUrlCompatible when
     * it rebuilds picture URLs.
     */
    @Autowired
    private QiNiuConfig qiNiuConfig;

    /**
     * Returns a member's service store id and open-card store id as untyped data, which callers
     * here cast to Long.
     */
    @Autowired
    private WxAppletApiService wxAppletApiService;

    /**
     * Looks up a shopping guide by id so that the questionnaire save can carry the guide's staff
     * code.
     */
    @Autowired
    private StaffServiceRpc staffServiceRpc;

    /**
     * Remote questionnaire service used to save answers, read answer details, read the brand's
     * evaluation config and load templates.
     */
    @Autowired
    private EvaluationQuestionnaireFeign evaluationQuestionnaireFeign;

    @Autowired
    private MemberInfoApiService memberInfoApiService;

    @Autowired
    private VGGetAllMemberInfoServiceImpl vgGetAllMemberInfoService;

    public static final Logger logger = LoggerFactory.getLogger(MenberOderbyController.class);

    /**
     * 查询会员订单列表
     */
    @RequestMapping(value = "/queryMemberOrderList", method = RequestMethod.POST)
    public ResponseData<PageInfo<OrderModel>> queryMemberOrderList(OrderApiVo orderModel , HttpServletRequest request ) {
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        // The session id from the header plus the literal suffix memberCode forms the Redis key; a
        // null value means the session has no member in Redis.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Here the brand comes from the sysBrandId header. A blank value is rejected, but a
        // non-numeric one makes Long.valueOf throw NumberFormatException.
        String sysBrandId = request.getHeader("sysBrandId");
        if(StringUtils.isBlank(sysBrandId)){
            responseData.setMessage("品牌指标丢失");
            responseData.setCode(-100);
            return  responseData;
        }
        // Member and brand are overwritten from the session and the header, so any values the
        // client posts in these fields are ignored.
        orderModel.setMemberCode(memberCode);
        orderModel.setBrandId(Long.valueOf(sysBrandId));
        if (orderModel.getMemberCode() == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        logger.info("会员订单列表={}",JSON.toJSONString(orderModel));
        // The paged result from the order service is returned unchanged.
        return memberOrderApiService.queryOrderList(orderModel);
    }

    /**
     * 查询订单详情
     */
    @RequestMapping(value = "/queryOrderInfo", method = RequestMethod.POST)
    public ResponseData<OrderModel>queryOrderInfo(OrderModel orderModel , HttpServletRequest request) {
        ResponseData responseData = new ResponseData();
        // The order number is checked before any session lookup, so a missing order number is
        // reported even to callers without a session.
        if (orderModel.getOrderNo() == null) {
            responseData.setMessage("请输入订单编号");
            return responseData;
        }
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Unlike the list endpoint, the brand is read from Redis under sessionId + "sysBrandId",
        // not from the header.
        String sysBrandId = redisTemplateService.stringGetStringByKey(quatatecSessionId + "sysBrandId");

        if(StringUtils.isBlank(sysBrandId)){
            responseData.setMessage("品牌指标丢失");
            responseData.setCode(-100);
            return  responseData;
        }
        // Brand and member taken from the session replace any posted values before the order
        // service is queried.
        orderModel.setBrandId(Long.valueOf(sysBrandId));
        orderModel.setMemberCode(memberCode);
        logger.info("会员订单详情={}",JSON.toJSONString(orderModel));
        return memberOrderApiService.queryOrderInfo(orderModel);
    }

    /**
     * 添加订单评价
     */
    @RequestMapping(value = "/addOrderEvaluate", method = RequestMethod.POST)
    public ResponseData addOrderEvaluate(OrderEvaluateVo orderEvaluateModel, Integer type, HttpServletRequest request,
                                         String questionnaireList, String templateName, String templateCode) {
        // Both paths share the same checks. A type of null or 1 saves a normal evaluation through
        // the order service, and any other type saves a questionnaire through the questionnaire
        // service. Afterwards the reward activity is tried, guarded by a Redis key.
        ResponseData responseData = new ResponseData();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // The order is read again with the header brand to see whether it was already evaluated;
        // an evaluate status of 2 on a successful lookup stops the request with a failure code.
        OrderModel orderModel=new OrderModel();
        // There is no blank check here, so a missing or non-numeric sysBrandId header makes
        // Long.valueOf throw NumberFormatException.
        orderModel.setBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        orderModel.setMemberCode(memberCode);
        orderModel.setOrderNo(orderEvaluateModel.getOrderNo());
        ResponseData<OrderModel> orderResponseData = memberOrderApiService.queryOrderInfo(orderModel);
        if(orderResponseData.getCode() == 0 && orderResponseData.getData().getEvaluateStatus() ==2){
            responseData.setMessage("已成功评价过不能重复评价");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        // Collects, for each non-blank evaluateContent, its length with spaces removed, followed
        // by a comma. For the contents "good one" and "ok" it becomes "7,2,". It is later sent to
        // the reward activity as distributionCreateName.
        StringBuffer buffer=new StringBuffer();
        logger.info("会员订单评价={}",JSON.toJSONString(orderEvaluateModel));
        OrderEvaluateBo orderEvaluateBo=new OrderEvaluateBo();
        String modelList = orderEvaluateModel.getOrderDetailEvaluateModelList();
        List<OrderDetailEvaluateBo>orderDetailEvaluateModelLists=new ArrayList<OrderDetailEvaluateBo>();
        // orderDetailEvaluateModelList arrives as a JSON array string, and each element becomes an
        // OrderDetailEvaluateBo. When the string is absent, a single null entry is added instead,
        // which the picture loop below treats as the end of the list.
        if(modelList !=null){
            JSONArray array = JSONArray.parseArray(modelList);
            for (int i = 0; i < array.size(); i++) {
                OrderDetailEvaluateBo orderDetailEvaluateBo=new OrderDetailEvaluateBo();
                JSONObject jsonObject = array.getJSONObject(i);
                // A null element ends parsing, so the elements after it are dropped, not skipped.
                if(jsonObject==null){
                    break;
                }
                String evaluateContent =jsonObject.getString("evaluateContent");
                String evaluateScore = jsonObject.getString("evaluateScore");
                String orderDetailNo = jsonObject.getString("orderDetailNo");
                String productName = jsonObject.getString("productName");
                String productNo = jsonObject.getString("productNo");
                logger.info("evaluateContent={},evaluateScore={},orderDetailNo={},productName={},productNo={}",evaluateContent,evaluateScore,orderDetailNo,productName,productNo);
                if(StringUtils.isNotBlank(evaluateContent)){
                    String replace = evaluateContent.replace(" ", "");
                    int length = replace.length();
                    String lengthString =String.valueOf(length) + ",";
                    buffer.append(lengthString);
                }
                Integer valueOf = 0;
                // A detail entry without orderDetailNo ends the whole request with a failure code
                // before anything is saved.
                if(orderDetailNo==null){
                    responseData.setMessage("已成功评价过不能重复评价");
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    return responseData;
                }
                // A missing score becomes 0; a non-numeric score makes Integer.valueOf throw
                // NumberFormatException.
                if(evaluateScore==null){
                    valueOf =  0;
                }else{
                    valueOf = Integer.valueOf(evaluateScore);
                }
                orderDetailEvaluateBo.setProductName(productName);
                orderDetailEvaluateBo.setProductNo(productNo);
                orderDetailEvaluateBo.setEvaluateContent(evaluateContent);
                orderDetailEvaluateBo.setEvaluateScore(valueOf);
                orderDetailEvaluateBo.setOrderDetailNo(orderDetailNo);
                // Pictures stay a list of strings at this point; they are joined into
                // evaluatePicture once the brand is known.
                JSONArray objects = jsonObject.getJSONArray("evaluatePictureList");
                logger.info("objects={}", JSON.toJSONString(objects));
                List<String>strings = new ArrayList<String>();
                if (objects == null) {
                    orderDetailEvaluateBo.setEvaluatePictureList(null);
                    orderDetailEvaluateModelLists.add(orderDetailEvaluateBo);
                } else {
                    for (int n = 0; n < objects.size(); n++) {
                        String objectsString = objects.getString(n);
                        strings.add(objectsString);
                    }
                    orderDetailEvaluateBo.setEvaluatePictureList(strings);
                    orderDetailEvaluateModelLists.add(orderDetailEvaluateBo);
                }
            }
        }else{
            orderDetailEvaluateModelLists.add(null);
        }
        orderEvaluateBo.setOrderDetailEvaluateModelList(orderDetailEvaluateModelLists);
        // Company and brand for the evaluation come from the WeChat public account registered for
        // the session's appId. The appId is stored in Redis under "getAppId" + sessionId, a prefix
        // rather than a suffix.
        String appid = redisTemplateService.stringGetStringByKey("getAppId" + quatatecSessionId);
        ResponseData<WxPublicPO> wxPublicPo = wxPublicServiceFeign.getWxPublicPOByAppId(appid);
        if (wxPublicPo == null || wxPublicPo.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("appId无效");
            return responseData;
        }
        Long sysBrandId = wxPublicPo.getData().getSysBrandId();
        if (sysBrandId==null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        Long sysCompanyId = wxPublicPo.getData().getSysCompanyId();
        if (sysCompanyId==null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
        logger.info("orderEvaluateModel={}",JSON.toJSONString(orderEvaluateBo));
        // Joins each detail's pictures into one comma-separated string and stamps the account's
        // brand; ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg". The loop stops at the first null entry,
        // which is the placeholder added when no detail list was posted.
        for (OrderDetailEvaluateBo orderDetailEvaluateBo : orderEvaluateBo.getOrderDetailEvaluateModelList()) {
            if(orderDetailEvaluateBo == null){
                break;
            }
            StringBuilder sb = new StringBuilder();
            List<String> evaluatePictureList = orderDetailEvaluateBo.getEvaluatePictureList();
            if(evaluatePictureList == null){
                orderDetailEvaluateBo.setEvaluatePicture(null);
                orderDetailEvaluateBo.setBrandId(sysBrandId);
            }
            else{
                for (int i = 0; i < evaluatePictureList.size(); i++) {
                    if(evaluatePictureList == null) {
                        break;
                    }
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(evaluatePictureList.get(i));
                }
                orderDetailEvaluateBo.setEvaluatePicture(sb.toString());
                orderDetailEvaluateBo.setBrandId(sysBrandId);
            }
        }
        // Looked up before the branch because both the evaluation model and the reward request
        // carry this id.
        Long serviceStoreId =  (Long)wxAppletApiService.getServiceStoreId(memberCode).getData();
        String evaluateType = null;
        ResponseData data = null;
        OrderEvaluateModel evaluateModel=new OrderEvaluateModel();
        // evaluateType records which path ran, "2" for a questionnaire or "1" for an evaluation,
        // and it chooses the Redis key used below.
        if(type != null && type != 1){
            //保存问卷
            EvaluationSaveTempRequestVO evo = new EvaluationSaveTempRequestVO();
            evo.setOrderNo(orderEvaluateModel.getOrderNo());
            // On this path company and brand come from the request headers, not from the WeChat
            // account used on the other path.
            evo.setSysCompanyId(Long.valueOf(request.getHeader("sysCompanyId")));
            evo.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
            evo.setTemplateCode(templateCode);
            evo.setTemplateName(templateName);
            // The guide id is looked up as a staff record, and its staff code is set only when the
            // lookup returns data.
            ResponseData<SysStaffPo> guide = staffServiceRpc.getStaffById((long) orderEvaluateModel.getGuideId());
            logger.info("保存问卷 通过导购id获取导购code={}",JSON.toJSONString(guide));
            if(guide.getData()!=null) {
                evo.setShopGuideCode(guide.getData().getStaffCode());
            }
            evo.setShopGuideName(orderEvaluateModel.getGuideName());
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            logger.info("保存问卷 查询会员信息={}",JSON.toJSONString(singleMemberModel));
            MemberInfoModel member = singleMemberModel.getData();
            // Both memberCode and cardNo on the request carry the member's card number.
            evo.setMemberCode(member.getCardNo());
            evo.setCardNo(member.getCardNo());
            evo.setMemberName(member.getName());
            evo.setMemberPhone(member.getPhone());
            evo.setStoreName(orderEvaluateModel.getStoreName());
            // questionnaireList is a JSON array of answer rows. It is stored both as a parsed list
            // and as JSON text wrapped under the key templateList, so [{...}] becomes
            // {"templateList":[{...}]}.
            List<CusUrMbrQuestionnaireOrderDetailPO> questionList = JSONArray.parseArray(questionnaireList, CusUrMbrQuestionnaireOrderDetailPO.class);
            JSONObject questionJson = new JSONObject();
            questionJson.put("templateList",questionList);
            evo.setTemplateJsonOrder(JSON.toJSONString(questionJson));
            logger.info("解析的questionList={}", JSON.toJSONString(questionList));
            evo.setTemplateList(questionList);
            evo.setAnswerPeopleType(1);
            data = evaluationQuestionnaireFeign.saveQuestionnaireOrder(evo);
            evaluateType = String.valueOf(2);
        }else{
            // Copies same-named properties from the parsed BO with Spring BeanUtils. It then sets
            // brand and company from the WeChat account and the order, member, store and guide
            // fields from the request.
            BeanUtils.copyProperties(orderEvaluateBo,evaluateModel);
            evaluateModel.setBrandId(sysBrandId);
            evaluateModel.setSysCompanyId(sysCompanyId);
            evaluateModel.setOrderNo(orderEvaluateModel.getOrderNo());
            evaluateModel.setEvaluateMemberCode(memberCode);
            evaluateModel.setStoreEnvironmentGrade(orderEvaluateModel.getStoreEnvironmentGrade());
            evaluateModel.setStoreServerGrade(orderEvaluateModel.getStoreServerGrade());
            evaluateModel.setServiceStoreId(serviceStoreId);
            evaluateModel.setStoreName(orderEvaluateModel.getStoreName());
            evaluateModel.setStoreId(orderEvaluateModel.getStoreId());
            evaluateModel.setGuideId(orderEvaluateModel.getGuideId());
            evaluateModel.setGuideName(orderEvaluateModel.getGuideName());
            logger.info("orderEvaluateModel（出参）={}",JSON.toJSONString(orderEvaluateModel));
            data=memberOrderApiService.addOrderEvaluate(evaluateModel);
            evaluateType = String.valueOf(1);
        }

        logger.info("调用成功后返回数据={}",JSON.toJSONString(data));
        // A null response or a non-zero code from either save ends with the generic failure,
        // before any Redis key is written or any reward is tried.
        if(data==null||data.getCode()!=0){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        //作为redis的key值
        int oderCount = 0;
        // The Redis key is the order number, with the digit 2 appended for a questionnaire: order
        // A100 uses A100 for an evaluation and A1002 for a questionnaire. A missing key is created
        // holding "0".
        String oderBeans = orderEvaluateModel.getOrderNo();
        if (String.valueOf(2).equals(evaluateType)) {
            oderBeans = oderBeans + 2;
        }
        if (redisTemplateService.stringGetStringByKey(oderBeans) == null) {
            redisTemplateService.stringSetString(oderBeans,"0");
        }
        MemberInfoModel memberInfoModel=new MemberInfoModel();
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setBrandId(sysBrandId);
        // StringUtils.isNotBlank takes the StringBuffer as a CharSequence; when no content was
        // measured, the reward request gets "0".
        if(StringUtils.isNotBlank(buffer)){
            memberInfoModel.setDistributionCreateName(buffer.toString());
        }else{
            memberInfoModel.setDistributionCreateName("0");
        }
        logger.info("DistributionCreateName={}" , memberInfoModel.getDistributionCreateName());
        Long openCardStoreId = (Long)wxAppletApiService.getOpenCardStoreId(memberCode).getData();
        logger.info("serviceStoreId={},openCardStoreId={}" , serviceStoreId , openCardStoreId);
        memberInfoModel.setServiceStoreId(serviceStoreId);
        memberInfoModel.setOpenCardStoreId(openCardStoreId);
        // The reward runs only while the key still holds "0". Any other value returns the
        // duplicate-evaluation failure, even though the evaluation or questionnaire was already
        // saved above.
        String byKey = redisTemplateService.stringGetStringByKey(oderBeans);
        logger.info("byKey={}", byKey);
        if (!"0".equals(byKey)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("已成功评价过不能重复评价");
            return responseData;
        }
        memberInfoModel.setCreateDate(orderEvaluateModel.getOrderTime());
        VGActivityEvaluationRewardVo vgActivityEvaluationRewardVo = new VGActivityEvaluationRewardVo();
        vgActivityEvaluationRewardVo.setMemberInfoModel(memberInfoModel);
        vgActivityEvaluationRewardVo.setEvaluateModel(evaluateModel);
        // On the questionnaire path, the evaluateModel passed here is the empty instance created
        // before the branch.
        ResponseData<Integer> data1 = activityServiceRpc.executeActivityEvaluationNew(vgActivityEvaluationRewardVo);
        if (data1.getCode() == 0) {
            // Only the plain evaluation key is advanced, from "0" to "1", after a successful
            // reward, while the questionnaire key stays "0". A later plain evaluation of the same
            // order that gets this far is then stopped by the check above.
            if (oderBeans.equals(orderEvaluateModel.getOrderNo())) {
                oderCount++;
                redisTemplateService.stringSetString(oderBeans,String.valueOf(oderCount));
            }
        }
        // Success is reported whatever the reward result, with the data returned by the save call.
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setData(data.getData());
        return responseData;
    }

    /**
     * 根据订单编号查询评价详情
     *
     * @param orderNo
     */
    @RequestMapping(value = "/queryOrderEvaluateInfo", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseData<OrderEvaluateModel> queryOrderEvaluateInfo(String orderNo, HttpServletRequest request) {
        // Reads by order number and header brand only, with no session check, and reshapes the
        // stored evaluation into BOs with picture lists.
        ResponseData responseData = new ResponseData();
        if (orderNo == null) {
            responseData.setMessage("请输入订单编号");
            return responseData;
        }
        String sysBrandId = request.getHeader("sysBrandId");
        logger.info("MenberOderbyController#queryOrderEvaluateInfo#sysBrandId:{},orderNo:{}", sysBrandId,orderNo);
        // A missing or non-numeric sysBrandId header makes Long.valueOf throw
        // NumberFormatException.
        ResponseData<OrderEvaluateModel> data = memberOrderApiService.queryOrderEvaluateInfo(orderNo,Long.valueOf(sysBrandId));
        OrderEvaluateModel orderEvaluateModel=data.getData();
        OrderEvaluateBo orderEvaluateBo=new OrderEvaluateBo();
        BeanUtils.copyProperties(orderEvaluateModel,orderEvaluateBo);
        List<OrderDetailEvaluateBo> evaluateBos=new ArrayList<OrderDetailEvaluateBo>();
        // For each detail, the comma-joined evaluatePicture written by addOrderEvaluate is split,
        // and each part is passed with the configured domain to QiNiuUtil.httpUrlCompatible, so
        // "a.jpg,b.jpg" yields two entries. A null evaluatePicture gives a null list, not an empty
        // one.
        for (OrderDetailEvaluateModel orderDetailEvaluateModel : orderEvaluateModel.getOrderDetailEvaluateModelList()) {
            OrderDetailEvaluateBo orderDetailEvaluateBo=new OrderDetailEvaluateBo();
            BeanUtils.copyProperties(orderDetailEvaluateModel,orderDetailEvaluateBo);
            if(orderDetailEvaluateModel.getEvaluatePicture()!=null){
                String[] split = orderDetailEvaluateModel.getEvaluatePicture().split(",");
                List<String> evaluatePictureList = new ArrayList<String>();
                for (int i=0;i<split.length;i++) {
                    String sord=split[i];
                    if(sord!=null) {
                        evaluatePictureList.add(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(),sord));
                    }else{
                        evaluatePictureList.add(null);
                    }
                }
                orderDetailEvaluateBo.setEvaluatePictureList(evaluatePictureList);
                evaluateBos.add(orderDetailEvaluateBo);
            }else{
                List<String> evaluatePictureList = null;
                orderDetailEvaluateBo.setEvaluatePictureList(evaluatePictureList);
                evaluateBos.add(orderDetailEvaluateBo);
            }
        }
        orderEvaluateBo.setOrderDetailEvaluateModelList(evaluateBos);
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(orderEvaluateBo);
        logger.info("评价详情={}",JSON.toJSONString(orderEvaluateBo));
        return responseData;
    }

    /**
     * 根据订单编号查询问卷详情
     *
     * @param orderNo
     */
    @RequestMapping(value = "/queryAnswerOrderDetail", method = RequestMethod.POST)
    public ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderDetail(String orderNo , HttpServletRequest request) {
        ResponseData<CusUrMbrQuestionnaireOrderPO> responseData = new ResponseData<>();
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Before answers are fetched, the order is looked up for this member and header brand; a
        // failed lookup or a missing order ends with the generic failure.
        OrderModel orderModel = new OrderModel();
        orderModel.setBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        orderModel.setMemberCode(memberCode);
        orderModel.setOrderNo(orderNo);
        ResponseData<OrderModel> orderResponseData = memberOrderApiService.queryOrderInfo(orderModel);
        if (orderResponseData.getCode() != 0 || orderResponseData.getData() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            return responseData;
        }
        EvaluationOrderRequestVO evo = new EvaluationOrderRequestVO();
        evo.setOrderNo(orderNo);
        evo.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        evo.setSysCompanyId(Long.valueOf(request.getHeader("sysCompanyId")));
        // Company and brand for the answer query come from the headers. When no answers come back,
        // the response is returned with neither a code nor data set.
        ResponseData<CusUrMbrQuestionnaireOrderPO> questionResult = evaluationQuestionnaireFeign.queryAnswerOrderDetail(evo);
        if(questionResult.getData()!=null) {
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(questionResult.getData());
        }
        return responseData;
    }


    //是否开启评价有奖接口  ---问卷模板查询
    @RequestMapping(value = "/queryQuestionTemplate",method = RequestMethod.POST)
    public ResponseData queryQuestionTemplate(Boolean orderType, HttpServletRequest request){
        // Decides from the brand's evaluation config for this order type whether a questionnaire
        // is used; only the first config in the returned page is considered.
        ResponseData responseData = new ResponseData();

        CusUrMbrEvalConfigVO cvo = new CusUrMbrEvalConfigVO();
        cvo.setOrderType(orderType); //订单类型
        cvo.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
        ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> questionnaireReuslt = evaluationQuestionnaireFeign.queryEvalConfig(cvo);
        List<CusUrMbrEvaluationConfigPO> evaluationConfiglist = questionnaireReuslt.getData().getList();
        if(evaluationConfiglist != null && evaluationConfiglist.size() > 0){
            CusUrMbrEvaluationConfigPO evaluationConfigPo = evaluationConfiglist.get(0);
            // A true evaluationType means a questionnaire: success is returned with the template
            // fetched by the config's templateCode. Otherwise code 101 is returned with the config
            // itself as data.
            if(evaluationConfigPo.getEvaluationType()){
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());

                CusUrMbrQuestionnaireTemplateVO qtvo = new CusUrMbrQuestionnaireTemplateVO();
                qtvo.setTemplateCode(evaluationConfigPo.getTemplateCode());
                qtvo.setSysBrandId(Long.valueOf(request.getHeader("sysBrandId")));
                ResponseData<CusUrMbrQuestionnaireTemplatePO> data = evaluationQuestionnaireFeign.queryQuestionTemplate(qtvo);
                responseData.setData(data.getData());

            }else{
                responseData.setMessage("该订单为评价订单");
                responseData.setCode(101);
                responseData.setData(evaluationConfigPo);
            }
        }else{
            // When there is no config for this order type and brand, code 101 is also returned,
            // but without data.
            responseData.setMessage("该订单为评价订单");
            responseData.setCode(101);
        }


        return responseData;
    }


    /**
     * 上传订单评价图片
     *
     * @param file
     * @throws IOException
     */
    @RequestMapping(value = "/uploadEvaluatePic", method = RequestMethod.POST)
    public ResponseData<String> uploadEvaluatePic(@RequestParam("file") MultipartFile file) throws IOException {
        // Writes the upload to a temporary file, sends it through QiNiuUtil.upload and returns the
        // resulting URL as data.
        ResponseData responseData = new ResponseData();
        String qiniuUrl = "";
        logger.info("file={}",file);
        byte[] bs = file.getBytes();
        int stateInt = 1;
        // An empty upload is rejected without touching the file system.
        if (bs.length > 0) {
            try {
                // 先保存到本地临时目录，再上传七牛
                String filePath = "/work1/tmp/img";
                logger.info("开始上传");
                File validateCodeFolder = new File(filePath);
                if (!validateCodeFolder.exists()) {
                    validateCodeFolder.mkdirs();
                }

                String type = "-evaluate";
                String endPoto = "-order";
                // The file name is a random UUID with dashes removed and lowercased, plus fixed
                // suffixes: 32 hex characters followed by -evaluate-order. No extension is taken
                // from the upload.
                String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                String filename = uuid + type + endPoto;

                InputStream in = new ByteArrayInputStream(bs);
                File fileImgs = new File(filePath, filename);
                String url;
                try (FileOutputStream fos = new FileOutputStream(fileImgs)) {
                    byte[] b = new byte[1024];
                    int nRead = 0;
                    while ((nRead = in.read(b)) != -1) {
                        fos.write(b, 0, nRead);
                    }
                    fos.flush();
                    fos.close();
                    in.close();
                    String name = fileImgs.getName();
                    logger.info("上传成功");
                    logger.info("validateCodeFolder={} , fileImgs={} , name={}", validateCodeFolder.toString(), fileImgs, name);
                    String bucketNm = null;
                    url = QiNiuUtil.upload(bucketNm , fileImgs);
                } finally {
                    // The temporary file is deleted whether the upload succeeded, returned null or
                    // threw.
                    fileImgs.delete();
                }
                logger.info("url={}", url);
                // A null URL from QiNiuUtil.upload is reported as an upload failure.
                if(url==null){
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("上传七牛失败");
                    return responseData;
                }
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage("上传七牛成功");
                responseData.setData(url);
                return responseData;
            } catch (Exception e) {
                stateInt = 0;
                logger.error("上传评价图片失败", e);
                responseData.setData(qiniuUrl);
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.FAILED.getMessage());
                return responseData;
            }
        } else {
            responseData.setMessage("上传本地失败");
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            return responseData;
        }
    }

    /**
     * 获取最低评价有奖字数
     */
    @RequestMapping(value = "/getMinActivityEvaluationWordNum", method = RequestMethod.POST)
    public ResponseData getMinActivityEvaluationWordNum(MemberInfoModel memberInfoModel, HttpServletRequest request) {
        // Builds a MemberInfoModel for the session's member and asks the activity service for the
        // minimum evaluation length that earns a reward, then turns that number into prompt text.
        ResponseData responseData = new ResponseData();
        //通过会话id从缓存查出memberCode
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        if (quatatecSessionId == null) {
            responseData.setMessage("系统已升级，请退出后重新登录");
            return responseData;
        }
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        if (memberCode == null) {
            responseData.setMessage("系统升级中，请稍后再试");
            responseData.setCode(-100);
            return responseData;
        }
        // Here the brand key is "sysBrandId" + sessionId, a prefix. If it is absent,
        // ObjectUtils.defaultIfNull supplies "0", so brand id 0 is sent.
        String sysBrandId = redisTemplateService.stringGetStringByKey("sysBrandId" + quatatecSessionId);
        memberInfoModel.setMemberCode(memberCode);
        memberInfoModel.setBrandId(Long.valueOf(ObjectUtils.defaultIfNull(sysBrandId,"0")));

        Long serviceStoreId = (Long)wxAppletApiService.getServiceStoreId(memberCode).getData();
        logger.info("DistributionCreateName={}" , memberInfoModel.getDistributionCreateName());
        // The open-card store id is fetched only for logging; only the service store id is set on
        // the model.
        Long openCardStoreId = (Long)wxAppletApiService.getOpenCardStoreId(memberCode).getData();
        logger.info("serviceStoreId={},openCardStoreId={}" , serviceStoreId , openCardStoreId);
        memberInfoModel.setServiceStoreId(serviceStoreId);
        logger.info("getMinActivityEvaluationWordNum={}",JSON.toJSONString(memberInfoModel));
        ResponseData<Integer> wordNum = activityServiceRpc.getMinActivityEvaluationWordNum(memberInfoModel);
        Integer numData = wordNum.getData();
        logger.info("numData={}", numData);
        // A null minimum means there is no reward prompt: success is returned with null data.
        if (numData == null) {
            responseData.setData(null);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
        }
        String numDataString = "";
        // A minimum of 0 yields a general prompt asking for the product's strengths and
        // shortcomings. Any other value n yields a text promising a reward for n characters, so 30
        // puts 30 into that sentence.
        if (numData == 0) {
            numDataString = "商品满足您的期待吗？说说它的优点和美中不足的地方吧";
        } else {
            numDataString = "评价满" + numData + "个字可获得丰厚奖励哦~";
        }
        responseData.setData(numDataString);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }
}
