/*
 * Serves the member-task endpoints: a paged and sorted task list, task detail, questionnaire
 * template lookup, questionnaire submission, reward detail and per-brand task limits. Each request
 * resolves the caller to a member, either from Redis keys built from the quatatecSessionId header
 * or through LoginService. Member, brand, store, task and questionnaire data then come from remote
 * services and are merged into response objects. Tasks whose template code equals the fixed
 * literal compared in three places carry a tourist URL that is a format string, filled by one
 * four-value pattern. The controller keeps no state beyond its injected services.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.interfaces.MemberInvitedService;
import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.appletservice.models.bo.AppletMbrQuestionnaireTemplateBo;
import com.quatatec.appletservice.models.bo.AppletTaskWXBO;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.appletservice.models.vo.vg.VGSubscribeMsgAuthResponseVo;
import com.quatatec.appletservice.models.vo.vg.VgQuestionnaireGetVo;
import com.quatatec.appletserviceimpl.impl.vg.VGCommonService;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.customized.facade.interfaces.EvaluationQuestionnaireFeign;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.messagefacade.enums.vg.WechatSUbscribeMenuEnum;
import com.quatatec.mktcenterservice.models.bo.TaskAwardBO;
import com.quatatec.mktcenterservice.models.bo.TaskQuestionnairePrepareDoBO;
import com.quatatec.mktcenterservice.models.bo.TaskQuestionnaireRewardBO;
import com.quatatec.mktcenterservice.models.bo.TaskWXBO;
import com.quatatec.mktcenterservice.models.bo.TaskWXDetailBO;
import com.quatatec.mktcenterservice.models.vo.MktTaskMbrDefVO;
import com.quatatec.mktcenterservice.models.vo.TaskForWXVO;
import com.quatatec.mktcenterservice.models.vo.TaskVO;
import com.quatatec.mktcenterservice.rpc.MktTaskMbrDefRpc;
import com.quatatec.mktcenterservice.rpc.TaskQuestionnaireServiceRpc;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * All mappings sit under /memberTask. Success is signalled by a ResponseData code equal to
 * SysResponseEnum.SUCCESS, and the private helpers return the same type so a failure can be passed
 * straight back to the client.
 */
@RestController
@RequestMapping(value = "/memberTask")
public class MemberTaskController {

  @Autowired
  private TaskServiceForWXRpc taskServiceForWxRpc;
  @Autowired
  private MktTaskMbrDefRpc mktTaskMbrDefRpc;
  @Autowired
  private TaskQuestionnaireServiceRpc taskQuestionnaireServiceRpc;
  /**
   * Read with two key shapes built from the session id: sessionId + "memberCode" for the group
   * member code, and "getOpenId" + sessionId for the open id.
   */
  @Autowired
  private RedisTemplateServiceImpl<String, String> redisTemplateService;
  @Autowired
  private MemberInvitedService memberInvitedService;
  @Autowired
  private EvaluationQuestionnaireFeign evaluationQuestionnaireFeign;
  @Autowired
  private MemberInfoApiService memberInfoApiService;
  @Autowired
  private StoreServiceRpc storeServiceRpc;
  @Autowired
  private BrandServiceRpc brandServiceRpc;
  @Autowired
  private LoginService loginService;
  @Autowired
  private VGCommonService vgCommonService;

  public final static Logger logger = LoggerFactory.getLogger(MemberTaskController.class);

  /**
   * Builds the caller's task list. It resolves the member from the session, fetches a page of
   * tasks and turns each TaskWXBO into an AppletTaskWXBO enriched by task type. It then sorts by
   * start time descending and, stably, by remaks ascending, and finally copies the source page's
   * metadata onto the new page.
   */
  @RequestMapping(value = "/getMemberTask", method = RequestMethod.POST)
  public ResponseData getMemberTask(TaskForWXVO taskForWXvo, HttpServletRequest request) {
    logger.info("会员任务列表入参={}", JSON.toJSONString(taskForWXvo));
    ResponseData responseData = new ResponseData();
    // The header is required on this endpoint; without it no member key can be formed, so the call
    // ends with only a message set.
    String quatatecSessionId = request.getHeader("quatatecSessionId");
    //获取会员key
    if (quatatecSessionId == null) {
      responseData.setMessage("系统已升级，请退出后重新登录");
      return responseData;
    }
    // Session id "abc" reads key "abcmemberCode"; a missing or empty value ends the call with code
    // -100.
    String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
    if (memberCode == null || "".equals(memberCode)) {
      responseData.setMessage("系统升级中，请稍后再试");
      responseData.setCode(-100);
      return responseData;
    }
    // The open id may be null; it is used only for the subscribe-message lookup in the loop.
    String openId = redisTemplateService.stringGetStringByKey("getOpenId" + quatatecSessionId);
    taskForWXvo.setGroupMemberCode(memberCode);
    ResponseData<MemberInfoModel> singleMemberModel;
    MemberInfoModel memberInfoModel = new MemberInfoModel();
    memberInfoModel.setGroupMemberCode(memberCode);
    // The member record is used later only by type 6 tasks to fill the tourist URL. A failed
    // lookup puts a message on the response but processing continues, and the type 6 branch checks
    // memberInfo for null before using it.
    singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);

    if (singleMemberModel.getCode() != SysResponseEnum.SUCCESS.getCode() ||
        singleMemberModel.getData() == null) {
      responseData.setMessage("系统已升级，请退出后重新登录");
    }
    MemberInfoModel memberInfo = singleMemberModel.getData();
    // A null response or null page data is the only early failure after this point; an empty list
    // still yields a successful empty page.
    ResponseData<PageInfo<TaskWXBO>> completeTask = taskServiceForWxRpc.getCompleteTaskVg(taskForWXvo);
    if (completeTask == null || completeTask.getData() == null) {
      return new ResponseData(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(), "很抱歉，无效请求数据");
    }
    List<AppletTaskWXBO> infos = new ArrayList<>();
    // BeanUtils.copyProperties copies the matching properties, so the task type and id read from
    // appletTaskWXBo below come from the source task.
    for (TaskWXBO taskWXbo : completeTask.getData().getList()) {
      AppletTaskWXBO appletTaskWXBo = new AppletTaskWXBO();
      BeanUtils.copyProperties(taskWXbo, appletTaskWXBo);
      //订阅消息
      VGSubscribeMsgAuthResponseVo vgSubscribeMsgAuthResponseVo = vgCommonService.
          queryTaskDetailBrandWechatAppletSubscribeDataRedis(taskWXbo.getSysBrandId(), openId,
              WechatSUbscribeMenuEnum.FIELD_20, taskWXbo.getTaskCode());
      appletTaskWXBo.setVgSubscribeMsgAuthResponseVo(vgSubscribeMsgAuthResponseVo);
      ResponseData<AppletBrandFunctionBo> card;
      // remaks is the primary sort key below: type 1 gets 0, so it sorts ahead of types 2 to 6,
      // which get 1. This loop sets no remaks for any other type. Types 1 to 5 also attach the
      // invite/open-card data for the task and the request's brand.
      if (taskWXbo.getTaskType() == 1) {
        appletTaskWXBo.setRemaks(0);
        card = memberInvitedService.invitedOpenCard(appletTaskWXBo.getTaskType(),
                appletTaskWXBo.getTaskId(), memberCode,taskForWXvo.getBrandId(), quatatecSessionId);
        appletTaskWXBo.setAppletBrandFunctionBo(card.getData());
      }
      if (taskWXbo.getTaskType() == 2) {
        appletTaskWXBo.setRemaks(1);
        card = memberInvitedService.invitedOpenCard(appletTaskWXBo.getTaskType(),
                appletTaskWXBo.getTaskId(), memberCode,taskForWXvo.getBrandId() ,quatatecSessionId);
        appletTaskWXBo.setAppletBrandFunctionBo(card.getData());
      }
      if (taskWXbo.getTaskType() == 3) {
        appletTaskWXBo.setRemaks(1);
        card = memberInvitedService.invitedOpenCard(appletTaskWXBo.getTaskType(), appletTaskWXBo.getTaskId(), memberCode,taskForWXvo.getBrandId(), quatatecSessionId);
        appletTaskWXBo.setAppletBrandFunctionBo(card.getData());
      }
      if(taskWXbo.getTaskType() == 4){
        appletTaskWXBo.setRemaks(1);
        card = memberInvitedService.invitedOpenCard(appletTaskWXBo.getTaskType(), appletTaskWXBo.getTaskId(), memberCode,taskForWXvo.getBrandId(), quatatecSessionId);
        appletTaskWXBo.setAppletBrandFunctionBo(card.getData());
      }
      // Type 5 is reported to the client, and passed to invitedOpenCard, as type 4. The later
      // checks still read taskWXbo, so the remap does not trigger another branch.
      if(taskWXbo.getTaskType() == 5){
        appletTaskWXBo.setRemaks(1);
        appletTaskWXBo.setTaskType(4);
        card = memberInvitedService.invitedOpenCard(appletTaskWXBo.getTaskType(), appletTaskWXBo.getTaskId(), memberCode,taskForWXvo.getBrandId(), quatatecSessionId);
        appletTaskWXBo.setAppletBrandFunctionBo(card.getData());
      }
      // Type 6 tasks are questionnaires. Each gets its template code, possibly a tourist
      // questionnaire name and URL, and template JSON taken from either the member's answer order
      // or the plain template.
      if (taskWXbo.getTaskType() == 6) {
        appletTaskWXBo.setRemaks(1);
        String templateCode = taskWXbo.getTemplateCode();
        appletTaskWXBo.setTemplateCode(templateCode);
        // A URL is produced only when three conditions hold: the template code equals the fixed
        // literal, a tourist URL is set, and the member was resolved. Otherwise the name and URL
        // stay as copied.
        if ("0000000000".equals(templateCode) && StringUtils.isNotEmpty(taskWXbo.getMemberTouristUrl()) && memberInfo != null) {
          appletTaskWXBo.setQuestionnaireName(taskWXbo.getMemberTouristName());
          // memberTouristUrl is a format string that takes four values in order. These are phone
          // plus current millis (or "" when the phone is empty, since the ternary covers the whole
          // concatenation), the brand code, the task id, and card number plus millis. Example:
          // phone "555", card "C1", millis 1000, brand code "B" and task 7 turn "%s/%s/%s/%s" into
          // "5551000/B/7/C11000".
          String url = String.format(taskWXbo.getMemberTouristUrl(),StringUtils.isEmpty(memberInfo.getPhone())?"":memberInfo.getPhone() + "" + System.currentTimeMillis(), getBrandClub(taskWXbo.getSysBrandId()),taskWXbo.getTaskId(),memberInfo.getCardNo() + System.currentTimeMillis());
          appletTaskWXBo.setQuestionnaireUrl(url);

        }

        // Both queries carry brand and template code; the rewarded branch adds task id and member
        // code so the member's answer order for this task can be found.
        CusUrMbrQuestionnaireTemplateVO templateVO = new CusUrMbrQuestionnaireTemplateVO();
        templateVO.setSysBrandId(taskWXbo.getSysBrandId());
        templateVO.setTemplateCode(templateCode);
        // When rewarded is 1, the JSON comes from the stored answer order (templateJsonOrder);
        // otherwise it comes from the template itself. A missing record becomes "" rather than
        // null.
        if (taskWXbo.getRewarded() == 1) {
          templateVO.setMktTaskId(taskWXbo.getTaskId());
          templateVO.setMemberCode(taskWXbo.getMemberCode());
          CusUrMbrQuestionnaireOrderPO templatePo = evaluationQuestionnaireFeign.queryAnswerOrderByTaskId(templateVO).getData();
          appletTaskWXBo.setTemplateJson(templatePo == null ? "" : templatePo.getTemplateJsonOrder());
        } else {
          CusUrMbrQuestionnaireTemplatePO templatePo = evaluationQuestionnaireFeign.queryQuestionTemplate(templateVO).getData();
          appletTaskWXBo.setTemplateJson(templatePo == null ? "" : templatePo.getTemplateJson());
        }
      }
      infos.add(appletTaskWXBo);
    }
    //排序
    if (infos != null) {
      // The first pass orders by start time, latest first, because the comparator returns 1 when
      // o2 starts later. A null start time counts as 0, so such tasks end up last. The long
      // difference is reduced to its sign, so large millisecond gaps cannot flip the result
      // through an int cast.
      Collections.sort(infos, new Comparator<AppletTaskWXBO>() {
        public int compare(AppletTaskWXBO o1, AppletTaskWXBO o2) {
          long  value = o1.getStartTime() == null ? 0L : o1.getStartTime().getTime();
          long  value1 = o2.getStartTime() == null?0L:o2.getStartTime().getTime();
          long intValue1 = value1 - value;
          int intValue = 0;
          if(intValue1 > 0){
            intValue = 1;
          }
          if(intValue1 < 0){
            intValue = -1;
          }
          if(intValue1 == 0){
            intValue = 0;
          }
          logger.info("value====" + intValue);
          return intValue;//降序
        }
      });
      //按remaks排序
      List<AppletTaskWXBO> list = new ArrayList<AppletTaskWXBO>(infos);
      Collections.sort(list, new Comparator<AppletTaskWXBO>() {
        public int compare(AppletTaskWXBO o1, AppletTaskWXBO o2) {
          // 计算差值
          return o1.getRemaks() - o2.getRemaks();
        }
      });
      // A new PageInfo is needed because the element type changes. copyPageInfo carries over the
      // totals and navigation from the RPC page, and only the list is replaced.
      PageInfo<AppletTaskWXBO> wxboPageInfo = new PageInfo<>();
      copyPageInfo(completeTask.getData(), wxboPageInfo);
      wxboPageInfo.setList(list);
      logger.info("会员任务列表出参={}", JSON.toJSONString(wxboPageInfo));
      responseData.setData(wxboPageInfo);
      responseData.setCode(SysResponseEnum.SUCCESS.getCode());
      responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
      return responseData;
    }
    infos = null;
    PageInfo<AppletTaskWXBO> wxboPageInfo = new PageInfo<>(infos);
    logger.info("会员任务列表出参={}", JSON.toJSONString(wxboPageInfo));
    responseData.setData(wxboPageInfo);
    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
    responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
    return responseData;
  }

  /**
   * Copies each paging field except the list, one by one, from the source page to the target,
   * because the two pages hold different element types.
   */
  private void copyPageInfo(PageInfo<TaskWXBO> sourcePageInfo, PageInfo<AppletTaskWXBO> targePageInfo) {
    targePageInfo.setPageNum(sourcePageInfo.getPageNum());
    targePageInfo.setPageSize(sourcePageInfo.getPageSize());
    targePageInfo.setSize(sourcePageInfo.getSize());
    targePageInfo.setStartRow(sourcePageInfo.getStartRow());
    targePageInfo.setEndRow(sourcePageInfo.getEndRow());
    targePageInfo.setPages(sourcePageInfo.getPages());
    targePageInfo.setPrePage(sourcePageInfo.getPrePage());
    targePageInfo.setNextPage(sourcePageInfo.getNextPage());
    targePageInfo.setIsFirstPage(sourcePageInfo.isIsFirstPage());
    targePageInfo.setIsLastPage(sourcePageInfo.isIsLastPage());
    targePageInfo.setHasPreviousPage(sourcePageInfo.isHasPreviousPage());
    targePageInfo.setHasNextPage(sourcePageInfo.isHasNextPage());
    targePageInfo.setNavigatepageNums(sourcePageInfo.getNavigatepageNums());
    targePageInfo.setNavigateFirstPage(sourcePageInfo.getNavigateFirstPage());
    targePageInfo.setNavigateLastPage(sourcePageInfo.getNavigateLastPage());
    targePageInfo.setTotal(sourcePageInfo.getTotal());
  }


  /**
   * Returns the task detail for a task id. For tasks with the fixed template code and a tourist
   * URL, it rewrites that URL: with member data when the session has a member, otherwise with
   * fixed literals. For members it also runs the prepare check, and a failure there replaces the
   * detail response.
   */
  @RequestMapping(value = "/taskId", method = {RequestMethod.POST, RequestMethod.GET})
  public ResponseData getTaskWXDetail(Long taskId,HttpServletRequest request) {
    String quatatecSessionId = request.getHeader("quatatecSessionId");
    // Stays "" without the header. The Redis read can also return null, and isNotEmpty below
    // treats both cases as no member.
    String memberCode = "";
    MemberInfoModel memberInfo;
    if (quatatecSessionId != null) {
      memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
    }
    // A non-success code ends the call. Otherwise the data object is mutated in place, so the
    // returned taskWXDetailBORes carries the rewritten URL.
    ResponseData<TaskWXDetailBO> taskWXDetailBORes = taskServiceForWxRpc.getTaskWXDetail(taskId);
    if (taskWXDetailBORes.getCode() != SysResponseEnum.SUCCESS.getCode()) {
      return new ResponseData(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(), "很抱歉，无效请求数据");
    }
    TaskWXDetailBO taskWXDetailBO = taskWXDetailBORes.getData();
    if ("0000000000".equals(taskWXDetailBO.getTemplateCode()) && StringUtils.isNotEmpty(taskWXDetailBO.getMemberTouristUrl())) {
      if (StringUtils.isNotEmpty(memberCode)) {
        //会员信息
        ResponseData<MemberInfoModel> singleMemberModel;
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setGroupMemberCode(memberCode);
        singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        if (singleMemberModel.getCode() != SysResponseEnum.SUCCESS.getCode() ||
            singleMemberModel.getData() == null) {
          return new ResponseData(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(), "很抱歉，无效请求数据");
        }
         memberInfo = singleMemberModel.getData();

        // Same four-value fill as in the task list, with the detail's mktTaskId in the third slot.
        String url = String.format(taskWXDetailBO.getMemberTouristUrl(),StringUtils.isEmpty(memberInfo.getPhone())?"":memberInfo.getPhone() + "" + System.currentTimeMillis(),getBrandClub(taskWXDetailBO.getSysBrandId()), taskWXDetailBO.getMktTaskId(), memberInfo.getCardNo() + System.currentTimeMillis());
        taskWXDetailBO.setMemberTouristUrl(url);
        // 判断其他三方会员 返回
        VgQuestionnaireGetVo vgQuestionnaireGetVo = new VgQuestionnaireGetVo();
        vgQuestionnaireGetVo.setMktTaskId(taskId);
        // Only the task id is set on the query object. checkThirdQuestionReturn asks the task
        // service whether this member may do the questionnaire, and a failure is returned to the
        // client in place of the detail.
        ResponseData checkData = checkThirdQuestionReturn(vgQuestionnaireGetVo, memberCode);
        if (checkData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
          return checkData;
        }
      } else {
          // Without a member, the phone and card slots take the fixed literals shown, each
          // followed by the current millis.
          String url = String.format(taskWXDetailBO.getMemberTouristUrl(),"11111111111" + System.currentTimeMillis(),getBrandClub(taskWXDetailBO.getSysBrandId()), taskWXDetailBO.getMktTaskId(), "JH000000000000" + System.currentTimeMillis());
          taskWXDetailBO.setMemberTouristUrl(url);
      }
    }
    return taskWXDetailBORes;
  }

  /**
   * Saves a submitted questionnaire. Company and open id come from the login. For a member of the
   * questionnaire's brand, brand-level details such as code, card, name, phone and store are
   * added. The answer JSON is then reshaped and the answerer type set before the save call.
   */
  @PostMapping("/addMemberQuestionnaire")
  public ResponseData addMemberQuestionnaire( EvaluationSaveTempRequestVO evo, HttpServletRequest request) {
    logger.info("MemberTaskController addMemberQuestionnaire params:{}", JSON.toJSONString(evo));
    // LoginService resolves company, open id and member code from the request; all three are read
    // below.
    MemberResoucreBO loginResourceBO = loginService.getLoginResourceBO(request);
    logger.info("MemberTaskController addMemberQuestionnaire 登录者信息:{}", JSON.toJSONString(loginResourceBO));
    // The brand id is required because the member lookup and the saved answer are scoped to it.
    if (evo.getSysBrandId() == null) {
      return new ResponseData(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，品牌id未传");
    }
    evo.setSysCompanyId(loginResourceBO.getSysCompanyId());
    evo.setAnswersOpenId(loginResourceBO.getOpenId());
    // Any member code sent by the client is discarded. Only a code found by the brand lookup below
    // is kept, so that lookup alone decides answerPeopleType.
    evo.setMemberCode(null);
    //查询当前发问卷品牌的会员信息
    if (StringUtils.isNotBlank(loginResourceBO.getMemberCode())) {
      MemberInfoModel memberInfoModel = new MemberInfoModel();
      memberInfoModel.setGroupMemberCode(loginResourceBO.getMemberCode());
      memberInfoModel.setBrandId(evo.getSysBrandId());
      ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
      logger.info("保存问卷 查询俱乐部会员信息={}", com.alibaba.fastjson.JSON.toJSONString(singleMemberModel));
      // When no brand member is found, the submission is saved as a non-member answer rather than
      // failing.
      MemberInfoModel clubMember = singleMemberModel.getData();
      if (clubMember != null) {
        evo.setMemberCode(clubMember.getMemberCode());
        evo.setCardNo(clubMember.getCardNo());
        evo.setMemberName(clubMember.getName());
        evo.setMemberPhone(clubMember.getPhone());
        // Store name is "" when the member has no service store or the store lookup returns no
        // data.
        if (clubMember.getServiceStoreId() != null) {
          ResponseData<SysStoreVo> storeVoResponseData = storeServiceRpc.getSysStoreById(clubMember.getServiceStoreId());
          evo.setStoreName(storeVoResponseData != null && storeVoResponseData.getData() != null ? storeVoResponseData.getData().getStoreName() : "");
        } else {
          evo.setStoreName("");
        }
      }

    }
    String questionnaireList = evo.getTemplateJsonOrder();
    // The client sends templateJsonOrder as a JSON array of answer details. It is parsed into
    // typed objects and stored again wrapped under "templateList", so "[{…},{…}]" becomes
    // {"templateList":[{…},{…}]}. The parsed list is also set on the request.
    List<CusUrMbrQuestionnaireOrderDetailPO> questionList = JSONArray.parseArray(questionnaireList, CusUrMbrQuestionnaireOrderDetailPO.class);
    JSONObject questionJson = new JSONObject();
    questionJson.put("templateList", questionList);
    evo.setTemplateJsonOrder(com.alibaba.fastjson.JSON.toJSONString(questionJson));
    logger.info("解析的questionList={}", com.alibaba.fastjson.JSON.toJSONString(questionList));
    evo.setTemplateList(questionList);
    // 1 marks an answer carrying a brand member code; 2 marks one without.
    evo.setAnswerPeopleType(StringUtils.isNotBlank(evo.getMemberCode()) ? 1 : 2);
    return evaluationQuestionnaireFeign.saveQuestionnaireTask(evo);
  }

  /**
   * Passes the task id straight to the task questionnaire service and returns its response
   * unchanged.
   */
  @PostMapping("/getTaskRewardDetail")
  public ResponseData<TaskQuestionnaireRewardBO> getTaskRewardDetail(Long mktTaskId) {
    logger.info("MemberTaskController getTaskRewardDetail param:{}", mktTaskId);
    return taskQuestionnaireServiceRpc.getTaskRewardDetail(mktTaskId);
  }

  /**
   * Reads the company and brand ids from request headers and returns the member definition for
   * that pair from the task-limit service.
   */
  @PostMapping("/getTaskMbrDef")
  public ResponseData getTaskMbrDef(HttpServletRequest request) {
    //获取请求参数
    String sysCompanyId = request.getHeader("sysCompanyId");
    String brandId = request.getHeader("sysBrandId");
    // Both headers must be non-blank. Long.valueOf below still throws NumberFormatException for
    // non-numeric values.
    if (StringUtils.isBlank(sysCompanyId) || StringUtils.isBlank(brandId)) {
      return new ResponseData<>(SysResponseEnum.FAILED.getCode(), "获取会员请求参数失败");
    }
    //获取任务限制
    MktTaskMbrDefVO mktTaskMbrDefVO = new MktTaskMbrDefVO();
    mktTaskMbrDefVO.setSysCompanyId(Long.valueOf(sysCompanyId));
    mktTaskMbrDefVO.setSysBrandId(Long.valueOf(brandId));
    return mktTaskMbrDefRpc.getEntityByVo(mktTaskMbrDefVO);
  }



  //获取用户指定活动定义的会员调查问卷模板
  @RequestMapping(value = "/getQuestionnaireTemplate", method = RequestMethod.GET)
  public ResponseData<AppletMbrQuestionnaireTemplateBo> getQuestionnaireTemplate(HttpServletRequest request, VgQuestionnaireGetVo vgQuestionnaireGetVo) {
    // Returns a questionnaire template by task id or by template code. For a task with the fixed
    // template code and a tourist URL, the URL is filled: members are resolved at group then brand
    // level and pass the prepare check, while others get fixed literals. Other tasks go through
    // getAppletMbrTaskQuestionnaireTemplateBoRes. Without a task id, the template is fetched by
    // code within the login's company.
    MemberResoucreBO loginResourceBO = loginService.getLoginResourceBO(request);
    logger.info("getQuestionnaireTemplate method 登陆者信息:{}", JacksonUtil.bean2Json(loginResourceBO));
    if (vgQuestionnaireGetVo == null) {
      return new ResponseData<>(-100, "系统已升级，请退出后重新登录");
    }
    // At least one of template code and task id must be present; when both are given, the task id
    // path is taken.
    if (StringUtils.isBlank(vgQuestionnaireGetVo.getTemplateCode()) && vgQuestionnaireGetVo.getMktTaskId() == null) {
      return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(), "很抱歉，无效请求数据");
    }
    //通过任务查询问卷
    if (vgQuestionnaireGetVo.getMktTaskId() != null) {
      TaskVO taskVO = new TaskVO();
      taskVO.setMktTaskId(vgQuestionnaireGetVo.getMktTaskId());
      // The task is fetched through the questionnaire service; a non-success code or null data
      // gives the invalid-request response.
      ResponseData<TaskVO> taskVOResponseData =taskQuestionnaireServiceRpc.getTaskByTaskId(taskVO);
      if (taskVOResponseData.getCode() != SysResponseEnum.SUCCESS.getCode() || taskVOResponseData.getData() == null) {
        return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(), "很抱歉，无效请求数据");
      }
      TaskVO resTask =taskVOResponseData.getData();
      if ("0000000000".equals(resTask.getTemplateCode()) && StringUtils.isNotEmpty(resTask.getMemberTouristUrl())) {
        //会员信息
        ResponseData<MemberInfoModel> singleMemberModel;
        String loginMemberCode = loginResourceBO == null ? null : loginResourceBO.getMemberCode();
        // The literal strings "null" and "undefined" count as no member, alongside null and empty.
        if (StringUtils.isNotEmpty(loginMemberCode) && !"null".equals(loginMemberCode) && !"undefined".equals(loginMemberCode)) {
          MemberInfoModel memberInfoModel = new MemberInfoModel();
          // Both member lookups fix company id 247. The first finds the group member by group
          // code; the second matches that member's card number within the task's brand.
          memberInfoModel.setSysCompanyId(247L);
          memberInfoModel.setGroupMemberCode(loginMemberCode);
          singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
          if (singleMemberModel.getCode() != SysResponseEnum.SUCCESS.getCode() ||singleMemberModel.getData() == null) {
            return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(), "很抱歉，无效请求数据");
          }
          MemberInfoModel memberInfo = singleMemberModel.getData();
          //查询任务所属品牌 会员
          memberInfoModel = new MemberInfoModel();
          memberInfoModel.setSysCompanyId(247L);
          memberInfoModel.setBrandId(resTask.getSysBrandId());
          memberInfoModel.setCardNo(memberInfo.getCardNo());
          // If the caller is not a member of the task's brand, the call ends with code -1 and an
          // out-of-scope message.
          singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
          if (singleMemberModel.getCode() != SysResponseEnum.SUCCESS.getCode() ||singleMemberModel.getData() == null) {
            return new ResponseData<>(-1, "很抱歉，您不在本次活动范围内，更多精彩活动，期待你的参与");
          }
          memberInfo = singleMemberModel.getData();
          AppletMbrQuestionnaireTemplateBo appletMbrQuestionnaireTemplateBo = new AppletMbrQuestionnaireTemplateBo();
          appletMbrQuestionnaireTemplateBo.setSysBrandId(resTask.getSysBrandId());
          appletMbrQuestionnaireTemplateBo.setSysCompanyId(resTask.getSysCompanyId());
          // rewarded is 0 on this path, and no template JSON is attached; the client receives only
          // names, the template code and the tourist URL.
          appletMbrQuestionnaireTemplateBo.setRewarded(0);
          appletMbrQuestionnaireTemplateBo.setTemplateCode(resTask.getTemplateCode());
          appletMbrQuestionnaireTemplateBo.setTemplateName(resTask.getTemplateName());
          appletMbrQuestionnaireTemplateBo.setMemberTouristName(resTask.getMemberTouristName());
          // Same four-value fill. The phone branch is parenthesized here, which gives the same
          // result as the unparenthesized form used elsewhere.
          String url = String.format(resTask.getMemberTouristUrl(),StringUtils.isEmpty(memberInfo.getPhone())?"":(memberInfo.getPhone() + "" + System.currentTimeMillis()), getBrandClub(resTask.getSysBrandId()), resTask.getMktTaskId(), memberInfo.getCardNo() + System.currentTimeMillis());
          appletMbrQuestionnaireTemplateBo.setMemberTouristUrl(url);
          // 判断其他三方会员 返回
          ResponseData checkData = checkThirdQuestionReturn(vgQuestionnaireGetVo, memberInfo.getMemberCode());
          if (checkData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            return checkData;
          }
          return new ResponseData<>(appletMbrQuestionnaireTemplateBo);
        } else {

          AppletMbrQuestionnaireTemplateBo appletMbrQuestionnaireTemplateBo = new AppletMbrQuestionnaireTemplateBo();
          appletMbrQuestionnaireTemplateBo.setSysBrandId(resTask.getSysBrandId());
          appletMbrQuestionnaireTemplateBo.setSysCompanyId(resTask.getSysCompanyId());
          appletMbrQuestionnaireTemplateBo.setRewarded(0);
          appletMbrQuestionnaireTemplateBo.setTemplateCode(resTask.getTemplateCode());
          appletMbrQuestionnaireTemplateBo.setTemplateName(resTask.getTemplateName());
          appletMbrQuestionnaireTemplateBo.setMemberTouristName(resTask.getMemberTouristName());
          // Callers without a member get the same URL pattern, with fixed literals plus millis in
          // the phone and card slots, and skip the prepare check.
          String url = String.format(resTask.getMemberTouristUrl(),"11111111111" + System.currentTimeMillis(),getBrandClub(resTask.getSysBrandId()), resTask.getMktTaskId(), "JH000000000000" + System.currentTimeMillis());
          appletMbrQuestionnaireTemplateBo.setMemberTouristUrl(url);
          return new ResponseData<>(appletMbrQuestionnaireTemplateBo);
        }
      }

      // Tasks without the fixed template code and tourist URL take the full reward and prepare
      // path.
      return getAppletMbrTaskQuestionnaireTemplateBoRes(vgQuestionnaireGetVo, loginResourceBO);
    }
    //通过问卷模板code调查问卷
    CusUrMbrQuestionnaireTemplateVO templateVO = new CusUrMbrQuestionnaireTemplateVO();
    // Lookup by template code is scoped only by the login's company; no brand or member is set.
    templateVO.setSysCompanyId(loginResourceBO.getSysCompanyId());
    templateVO.setTemplateCode(vgQuestionnaireGetVo.getTemplateCode());
    //查询问卷业务模板
    CusUrMbrQuestionnaireTemplatePO mbrQuestionnaireTemplatePO = evaluationQuestionnaireFeign.queryQuestionTemplate(templateVO).getData();
    if (mbrQuestionnaireTemplatePO == null) {
      return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，查询不到该任务问卷调查内容，更多精彩活动，期待你的参与");
    }
    AppletMbrQuestionnaireTemplateBo appletMbrQuestionnaireTemplateBo = getAppletMbrQuestionnaireTemplateBo(mbrQuestionnaireTemplatePO);
    return new ResponseData<>(appletMbrQuestionnaireTemplateBo);
  }


  /**
   * Returns the brand code for the URL's second slot. It returns "" when the brand call fails or
   * finds nothing, so URL building goes on without a brand.
   */
  private String getBrandClub(Long brandId) {
    ResponseData<SysBrandPo> sysBrandPoResponseData = brandServiceRpc.getBrandByID(brandId);
    if (sysBrandPoResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() &&sysBrandPoResponseData.getData() != null) {
      SysBrandPo sysBrandPo = sysBrandPoResponseData.getData();
      return sysBrandPo.getBrandCode();
    } else {
      return "";
    }
  }

  /**
   * Resolves the template for a regular questionnaire task. If the client sends rewarded 1 with a
   * brand id, the member's answer order for the task is returned directly. Otherwise the prepare
   * call validates member and task, and the result depends on the case: an answered task returns
   * the answer order; a member gets the member template; a non-member gets the tourist template
   * when allowNonMbr is true; in any other case the base object is returned without template JSON.
   */
  private ResponseData<AppletMbrQuestionnaireTemplateBo> getAppletMbrTaskQuestionnaireTemplateBoRes(VgQuestionnaireGetVo vgQuestionnaireGetVo, MemberResoucreBO loginResourceBO) {
    //已发奖判断
    if (Integer.valueOf(1).equals(vgQuestionnaireGetVo.getRewarded()) && vgQuestionnaireGetVo.getSysBrandId() != null) {
      MemberInfoModel memberInfoModelSearch = new MemberInfoModel();
      memberInfoModelSearch.setGroupMemberCode(loginResourceBO.getMemberCode());
      memberInfoModelSearch.setBrandId(vgQuestionnaireGetVo.getSysBrandId());
      ResponseData<MemberInfoModel> singleMemberModelRes = memberInfoApiService.getSingleMemberModel(memberInfoModelSearch);
      // Only the data is checked here, not the response code; null data ends the call as a missing
      // club member.
      if (singleMemberModelRes.getData() == null) {
        logger.info("查询俱乐部会员信息为空={}", JacksonUtil.bean2Json(singleMemberModelRes));
        return new ResponseData<>(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getCode(), "很抱歉，俱乐部会员不存在");
      }
      MemberInfoModel memberInfoModel = singleMemberModelRes.getData();
      CusUrMbrQuestionnaireTemplateVO templateVO = new CusUrMbrQuestionnaireTemplateVO();
      templateVO.setSysBrandId(memberInfoModel.getBrandId());
      templateVO.setMemberCode(memberInfoModel.getMemberCode());
      templateVO.setMktTaskId(vgQuestionnaireGetVo.getMktTaskId());
      CusUrMbrQuestionnaireOrderPO mbrQuestionnaireOrderPO = evaluationQuestionnaireFeign.queryAnswerOrderByTaskId(templateVO).getData();
      if (mbrQuestionnaireOrderPO == null) {
        return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，查询不到该任务问卷调查内容，更多精彩活动，期待你的参与");
      }
      AppletMbrQuestionnaireTemplateBo appletMbrQuestionnaireTemplateBo = getAppletMbrQuestionnaireTemplateBo(mbrQuestionnaireOrderPO);
      return new ResponseData<>(appletMbrQuestionnaireTemplateBo);
    }
    //发奖校验
    TaskAwardBO taskAwardBO = new TaskAwardBO();
    taskAwardBO.setSysCompanyId(loginResourceBO.getSysCompanyId());
    taskAwardBO.setPropertyCode(loginResourceBO.getMemberCode());
    taskAwardBO.setMktTaskId(vgQuestionnaireGetVo.getMktTaskId());
    ResponseData<TaskQuestionnairePrepareDoBO> taskQuestionnairePrepareDoBORes = taskQuestionnaireServiceRpc.prepareDoTaskQuestionnaire(taskAwardBO);
    logger.info("taskQuestionnairePrepareDoBORes:{}", JacksonUtil.bean2Json(taskQuestionnairePrepareDoBORes));
    if (SysResponseEnum.SUCCESS.getCode() !=taskQuestionnairePrepareDoBORes.getCode()) {
      return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), taskQuestionnairePrepareDoBORes.getMessage());
    }
    TaskQuestionnairePrepareDoBO questionnairePrepareDoBO = taskQuestionnairePrepareDoBORes.getData();
    if (questionnairePrepareDoBO == null) {
      return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，查询不到该任务，更多精彩活动，期待你的参与");
    }
    if (StringUtils.isBlank(questionnairePrepareDoBO.getTemplateCode())) {
      return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，查询不到该任务问卷调查内容，更多精彩活动，期待你的参与");
    }
    // When non-members are allowed, a tourist template code must exist, even when this caller is a
    // member.
    if (questionnairePrepareDoBO.getAllowNonMbr() != null && questionnairePrepareDoBO.getAllowNonMbr() && StringUtils.isBlank(questionnairePrepareDoBO.getTouristTemplateCode())) {
      return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，查询不到该任务问卷调查内容，更多精彩活动，期待你的参与");
    }
    // The base object carries brand, company, rewarded flag, task id and name, member code and
    // allowNonMbr from the prepare result. Template code and JSON are filled below.
    AppletMbrQuestionnaireTemplateBo appletMbrQuestionnaireTemplateBo = getAppletMbrQuestionnaireTemplateBo(questionnairePrepareDoBO);
    CusUrMbrQuestionnaireTemplateVO templateVO = new CusUrMbrQuestionnaireTemplateVO();
    templateVO.setSysBrandId(questionnairePrepareDoBO.getSysBrandId());
    templateVO.setMemberCode(questionnairePrepareDoBO.getMemberCode());
    templateVO.setMktTaskId(questionnairePrepareDoBO.getTaskId());
    // An answered task shows the stored answers, with the template code taken from the answer
    // order rather than from the prepare result.
    if (Integer.valueOf(1).equals(questionnairePrepareDoBO.getRewarded())) {
      CusUrMbrQuestionnaireOrderPO mbrQuestionnaireOrderPO = evaluationQuestionnaireFeign.queryAnswerOrderByTaskId(templateVO).getData();
      if (mbrQuestionnaireOrderPO == null) {
        return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，查询不到该任务问卷调查内容，更多精彩活动，期待你的参与");
      }
      appletMbrQuestionnaireTemplateBo.setTemplateCode(mbrQuestionnaireOrderPO.getTemplateCode());
      appletMbrQuestionnaireTemplateBo.setTemplateJson(mbrQuestionnaireOrderPO.getTemplateJsonOrder());
      return new ResponseData<>(appletMbrQuestionnaireTemplateBo);
    }
    //返回可答题的问卷
    if (StringUtils.isNotBlank(questionnairePrepareDoBO.getMemberCode())) {
      templateVO.setTemplateCode(questionnairePrepareDoBO.getTemplateCode());
    } else {
      // When non-members are not allowed, the base object is returned as a success, with no
      // template code or JSON.
      if (questionnairePrepareDoBO.getAllowNonMbr() == null || !questionnairePrepareDoBO.getAllowNonMbr()) {
        return new ResponseData<>(appletMbrQuestionnaireTemplateBo);
      }
      if (questionnairePrepareDoBO.getAllowNonMbr() == null || !questionnairePrepareDoBO.getAllowNonMbr()) {
        return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，您不在本次活动范围内，更多精彩活动，期待你的参与");
      }
      templateVO.setTemplateCode(questionnairePrepareDoBO.getTouristTemplateCode());
    }
    // The query carries brand, member code, task id and the template code chosen above; a null
    // result becomes a validation failure.
    CusUrMbrQuestionnaireTemplatePO mbrQuestionnaireTemplatePO = evaluationQuestionnaireFeign.queryQuestionTemplate(templateVO).getData();
    if (mbrQuestionnaireTemplatePO == null) {
      return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), "很抱歉，查询不到该任务问卷调查内容，更多精彩活动，期待你的参与");
    }
    appletMbrQuestionnaireTemplateBo.setTemplateCode(mbrQuestionnaireTemplatePO.getTemplateCode());
    appletMbrQuestionnaireTemplateBo.setTemplateJson(mbrQuestionnaireTemplatePO.getTemplateJson());
    return new ResponseData<>(appletMbrQuestionnaireTemplateBo);
  }


  /**
   * Asks the task service whether this member may do the task's questionnaire, using company 247,
   * the member code as propertyCode and the task id. A non-success answer becomes
   * MODEL_FAILED_VALIDATION with the service's message. Success returns the success code with an
   * empty message and no data, so callers check only the code.
   */
  private ResponseData checkThirdQuestionReturn(VgQuestionnaireGetVo vgQuestionnaireGetVo, String memberCode) {
    TaskAwardBO taskAwardBO = new TaskAwardBO();
    taskAwardBO.setSysCompanyId(247L);
    taskAwardBO.setPropertyCode(memberCode);
    taskAwardBO.setMktTaskId(vgQuestionnaireGetVo.getMktTaskId());
    ResponseData<TaskQuestionnairePrepareDoBO> taskQuestionnairePrepareDoBORes = taskQuestionnaireServiceRpc.prepareDoTaskQuestionnaire(taskAwardBO);
    logger.info("taskQuestionnairePrepareDoBORes:{}", JacksonUtil.bean2Json(taskQuestionnairePrepareDoBORes));
    if (SysResponseEnum.SUCCESS.getCode() !=taskQuestionnairePrepareDoBORes.getCode()) {
      return new ResponseData<>(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode(), taskQuestionnairePrepareDoBORes.getMessage());
    }
    return new ResponseData<>(SysResponseEnum.SUCCESS.getCode(), "");
  }

  /**
   * Builds the client object from a stored answer order: rewarded is set to 1, and the template
   * JSON is the answered copy.
   */
  private AppletMbrQuestionnaireTemplateBo getAppletMbrQuestionnaireTemplateBo(CusUrMbrQuestionnaireOrderPO mbrQuestionnaireOrderPO) {
    AppletMbrQuestionnaireTemplateBo appletMbrQuestionnaireTemplateBo = new AppletMbrQuestionnaireTemplateBo();
    appletMbrQuestionnaireTemplateBo.setSysBrandId(mbrQuestionnaireOrderPO.getSysBrandId());
    appletMbrQuestionnaireTemplateBo.setSysCompanyId(mbrQuestionnaireOrderPO.getSysCompanyId());
    appletMbrQuestionnaireTemplateBo.setRewarded(1);
    appletMbrQuestionnaireTemplateBo.setMktTaskId(mbrQuestionnaireOrderPO.getMktTaskId());
    appletMbrQuestionnaireTemplateBo.setMemberCode(mbrQuestionnaireOrderPO.getMemberCode());
    appletMbrQuestionnaireTemplateBo.setTemplateCode(mbrQuestionnaireOrderPO.getTemplateCode());
    appletMbrQuestionnaireTemplateBo.setTemplateName(mbrQuestionnaireOrderPO.getTemplateName());
    appletMbrQuestionnaireTemplateBo.setTemplateJson(mbrQuestionnaireOrderPO.getTemplateJsonOrder());
    return appletMbrQuestionnaireTemplateBo;
  }


  /**
   * Builds the base object from the prepare result, copying its rewarded flag and allowNonMbr.
   * Template code and JSON are left for the caller to set.
   */
  private AppletMbrQuestionnaireTemplateBo getAppletMbrQuestionnaireTemplateBo(TaskQuestionnairePrepareDoBO questionnairePrepareDoBO) {
    AppletMbrQuestionnaireTemplateBo appletMbrQuestionnaireTemplateBo = new AppletMbrQuestionnaireTemplateBo();
    appletMbrQuestionnaireTemplateBo.setSysBrandId(questionnairePrepareDoBO.getSysBrandId());
    appletMbrQuestionnaireTemplateBo.setSysCompanyId(questionnairePrepareDoBO.getSysCompanyId());
    appletMbrQuestionnaireTemplateBo.setRewarded(questionnairePrepareDoBO.getRewarded());
    appletMbrQuestionnaireTemplateBo.setMktTaskId(questionnairePrepareDoBO.getTaskId());
    appletMbrQuestionnaireTemplateBo.setTaskName(questionnairePrepareDoBO.getTaskName());
    appletMbrQuestionnaireTemplateBo.setMemberCode(questionnairePrepareDoBO.getMemberCode());
    appletMbrQuestionnaireTemplateBo.setAllowNonMbr(questionnairePrepareDoBO.getAllowNonMbr());
    return appletMbrQuestionnaireTemplateBo;
  }

  /**
   * Builds the client object from a plain template with rewarded 0; no task id or member code is
   * set.
   */
  private AppletMbrQuestionnaireTemplateBo getAppletMbrQuestionnaireTemplateBo(CusUrMbrQuestionnaireTemplatePO urMbrQuestionnaireTemplatePO) {
    AppletMbrQuestionnaireTemplateBo appletMbrQuestionnaireTemplateBo = new AppletMbrQuestionnaireTemplateBo();
    appletMbrQuestionnaireTemplateBo.setSysBrandId(urMbrQuestionnaireTemplatePO.getSysBrandId());
    appletMbrQuestionnaireTemplateBo.setSysCompanyId(urMbrQuestionnaireTemplatePO.getSysCompanyId());
    appletMbrQuestionnaireTemplateBo.setRewarded(0);
    appletMbrQuestionnaireTemplateBo.setTemplateCode(urMbrQuestionnaireTemplatePO.getTemplateCode());
    appletMbrQuestionnaireTemplateBo.setTemplateName(urMbrQuestionnaireTemplatePO.getTemplateName());
    appletMbrQuestionnaireTemplateBo.setTemplateJson(urMbrQuestionnaireTemplatePO.getTemplateJson());
    return appletMbrQuestionnaireTemplateBo;
  }

}
