/*
 * Resolves the page an invited member should land on in the mini program for a marketing task. The
 * task service is asked for the task's URL detail, and the brand's function-package rows are
 * loaded from the mapper. The task type then decides how a row is rewritten into the response.
 * Types 1, 3, 4 and 6 use only the first row, while type 2 may scan the rows for a function code
 * match. Logo fields are resolved against the QiNiu domain, and getEncodeUrl URL-encodes a
 * customer link added to redirect-style function URLs.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.MemberInvitedService;
import com.quatatec.appletservice.models.bo.AppletBrandFunctionBo;
import com.quatatec.appletserviceimpl.mappers.AppletBrandFunctionRelPOMapper;
import com.quatatec.appletserviceimpl.utils.QiNiuConfig;
import com.quatatec.appletserviceimpl.utils.QiNiuUtil;
import com.quatatec.centercontrolservice.models.bo.AppletFunctionBO;
import com.quatatec.mktcenterservice.models.vo.TaskForWXVO;
import com.quatatec.mktcenterservice.rpc.TaskServiceForWXRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxMiniprgmServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberInvitedServiceImpl implements MemberInvitedService {

    @Autowired
    private AppletBrandFunctionRelPOMapper appletBrandFunctionRelPOMapper;

    @Autowired
    private TaskServiceForWXRpc taskServiceForWXRpc;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private WxMiniprgmServiceFeign wxMiniprgmServiceFeign;

    @Autowired
    private QiNiuConfig qiNiuConfig;

    public static final Logger logger = LoggerFactory.getLogger(MemberInvitedServiceImpl.class);

    /**
     * 邀请开卡接口
     *
     * @param taskType         任务类型 1.企业微信 2.分享成长有礼 3.邀请好友裂变 4.一键转发 6.微商城跳转
     * @param taskId           任务id
     * @param oderMemberCode_gdk   会员自维护身份标识 如果没有则返回为null
     * @param brand            品牌id
     * @param quatatecSessionId 会话id
     * @return 功能包信息
     */
    @Override
    public ResponseData<AppletBrandFunctionBo> invitedOpenCard(Integer taskType, Long taskId, String oderMemberCode_gdk, Long brand, String quatatecSessionId) {

        // Kept raw so that type 3 can put a plain String into the data field.
        ResponseData responseData = new ResponseData();
        // Both checks run before any remote call, so a missing type or id costs only the failure
        // response.
        if (taskType == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("任务类型未输入");
            return responseData;
        }

        if (taskId == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("任务 id 为空");
            return responseData;
        }


        // Only the task id is set on the request object.
        TaskForWXVO taskForWXVO = new TaskForWXVO();
        logger.info("taskId=======" + taskId);
        taskForWXVO.setMktTaskId(taskId);
        logger.info("taskForWXVO=======" + JSON.toJSONString(taskForWXVO));
        //获取跳转路径
        ResponseData<AppletFunctionBO> urlDetail = taskServiceForWXRpc.getURLDetail(taskForWXVO);
        logger.info("urlDetail=======" + JSON.toJSONString(urlDetail.getData()));
        AppletBrandFunctionBo bo = new AppletBrandFunctionBo();
        // Only the brand id is set on the query object, so rows are filtered by brand alone.
        bo.setBrandId(brand);
        //查询是否存在功能包品牌
        List<AppletBrandFunctionBo> brandFunctionBos = appletBrandFunctionRelPOMapper.selectBrandFunction(bo);
        for (AppletBrandFunctionBo appletBrandFunctionBo : brandFunctionBos) {
            //1.企业微信
            if (taskType == 1) {
                appletBrandFunctionBo.setFunctionUrl("/pages/template01/personal-info/main");
                appletBrandFunctionBo.setFunctionName("完善资料");

                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setData(appletBrandFunctionBo);
                return responseData;

            }
            //2.分享成长有礼
            if (taskType == 2) {
                //判断urlDetaildata是否有值
                AppletFunctionBO urlDetailData = urlDetail.getData();
                // A missing URL detail fails on the first row, so later rows are never tried.
                if (urlDetailData == null) {
                    responseData.setMessage("分享任务创建异常");
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    return responseData;
                }
                // A null type stays 0, which matches neither branch below. The loop then moves on
                // to the next row and, after the last row, reaches the failure return.
                Integer typeUrl = 0;
                if (urlDetail.getData() != null) {
                    if (urlDetail.getData().getType() != null) {
                        typeUrl = urlDetail.getData().getType();
                    }
                }
                logger.info("typeUrl======" + typeUrl);
                //方式二:
                if (typeUrl == 1) {
                    // Rows are compared by function code. A row with a blank or different code is
                    // skipped, and the scan goes on.
                    String functionCode = urlDetail.getData().getFunctionCode();
                    //判断当前功能包是否有配置，如果有则代入brandFunctionRel中
                    if (StringUtils.isNotBlank(appletBrandFunctionBo.getFunctionCode())) {
                        if (appletBrandFunctionBo.getFunctionCode().equals(functionCode)) {
                            appletBrandFunctionBo.setTypeUrl(typeUrl);
                            if (StringUtils.isNotBlank(appletBrandFunctionBo.getCustomerUrl())) {
                                // The encoded customer URL is added only when the function URL
                                // already holds "dbredirect=", and it goes on the end of the
                                // function URL. For example, a customer URL "/a?b=1" is added as
                                // "%2Fa%3Fb%3D1".
                                if (appletBrandFunctionBo.getFunctionUrl().contains("dbredirect=")){
                                    String encodeUrl = getEncodeUrl(appletBrandFunctionBo.getCustomerUrl());
                                    appletBrandFunctionBo.setFunctionUrl(appletBrandFunctionBo.getFunctionUrl() +encodeUrl);
                                }
                            }
                            //功能包为自定义文案
                            if (StringUtils.isNotBlank(appletBrandFunctionBo.getCustomFunctionName()) && appletBrandFunctionBo.getCustomerName()) {
                                appletBrandFunctionBo.setFunctionName(appletBrandFunctionBo.getCustomFunctionName());
                            }
                            //调用的功能包是默认配置的功能包，不是自定义功能包
                            if (appletBrandFunctionBo.isCustomerText()) {
                                appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                            } else {
                                appletBrandFunctionBo.setFunctionLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                            }
                            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                            responseData.setData(appletBrandFunctionBo);
                            return responseData;

                        }
                    }

                }
                //自定义功能包
                if (typeUrl == 2) {
                    // Type URL 2 takes the task's own function URL and returns the first row
                    // without matching any code.
                    appletBrandFunctionBo.setFunctionUrl(urlDetail.getData().getFunctionUrl());
                    appletBrandFunctionBo.setTypeUrl(typeUrl);
                    if (appletBrandFunctionBo.isCustomerText()) {
                        appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                    } else {
                        appletBrandFunctionBo.setFunctionLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                    }

                    responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                    responseData.setData(appletBrandFunctionBo);
                    return responseData;

                }
            }
            //3.邀请好友裂变
            if (taskType == 3) {

                //需两个参数  一个模板id(任务id) 一个是会员身份标识
                if (oderMemberCode_gdk != null) {
                    logger.info("oderMemberCode_gdk={}",oderMemberCode_gdk);
                    //不进行跳转 返回需要的参数和功能包名称
                    appletBrandFunctionBo.setOderMemberCode(oderMemberCode_gdk);
                    //开卡/入会路径
                    appletBrandFunctionBo.setFunctionName("邀请开卡");
                    // The row is returned with the invite code, a fixed entry page and a fixed
                    // name.
                    appletBrandFunctionBo.setFunctionUrl("/pages/entry/main");
                    //调用的功能包是默认配置的功能包，不是自定义功能包
                    if (appletBrandFunctionBo.isCustomerText()) {
                        appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                    } else {
                        appletBrandFunctionBo.setFunctionLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                    }
                    responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                    responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                    responseData.setData(appletBrandFunctionBo);
                    return responseData;

                } else {
                    //以便让开卡端进行调用并不产生影响
                    String newOpenCard = "1";
                    responseData.setMessage("系统升级中，请稍后再试");
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setData(newOpenCard);
                    return responseData;

                }
            }
            //4.一键转发
            if (taskType == 4) {
                // Type 4 points to the mall home page and adds the app id of the jump-target mini
                // program found through the session.
                String functionUrl = "/pages/shouye/main";
                appletBrandFunctionBo.setFunctionUrl(functionUrl);
                appletBrandFunctionBo.setFunctionName("微商城首页");
                //调用的功能包是默认配置的功能包，不是自定义功能包
                if (appletBrandFunctionBo.isCustomerText()) {
                    appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                } else {
                    appletBrandFunctionBo.setFunctionLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                }

                //根据会话中的 appId 查询跳转小程序
                String personalAppId = redisTemplateService.stringGetStringByKey("personalAppId" + quatatecSessionId);
                ResponseData<WxPublicPO> otherMiniprgm = wxMiniprgmServiceFeign.getJumpMiniprgm(personalAppId);
                // Stays null when the lookup returns no data. The row is then returned without an
                // app id, and the call still succeeds.
                String wxAppId = null;
                if (null != otherMiniprgm.getData()) {
                    wxAppId = otherMiniprgm.getData().getAppid();
                }
                logger.info("任务wxAppId={}",wxAppId);

                appletBrandFunctionBo.setAppId(wxAppId);
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setData(appletBrandFunctionBo);
                return responseData;

            }

            //6.微商城跳转
            if (taskType == 6) {
                // Type 6 builds the same page, name and logos as type 4, but it sets no app id and
                // makes no Redis or WeChat call.
                String functionUrl = "/pages/shouye/main";
                appletBrandFunctionBo.setFunctionUrl(functionUrl);
                appletBrandFunctionBo.setFunctionName("微商城首页");
                //调用的功能包是默认配置的功能包，不是自定义功能包
                if (appletBrandFunctionBo.isCustomerText()) {
                    appletBrandFunctionBo.setFunctionLogoOne(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogo()));
                } else {
                    appletBrandFunctionBo.setFunctionLogo(QiNiuUtil.httpUrlCompatible(qiNiuConfig.getDomain(), appletBrandFunctionBo.getFunctionLogoOne()));
                }

                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setData(appletBrandFunctionBo);
                return responseData;

            }

        }
        // Reached when there are no rows, the type is not 1–4 or 6, or type 2 found no usable row.
        // The response then carries a failure code and message, and no data.
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        return responseData;

    }

    /**
     * Blank input, null included, is returned as given. UTF-8 is a charset that every JVM must
     * support, so the catch path is not expected to run. If it did, it would log the error and
     * return the raw URL.
     */
    private String getEncodeUrl( String customerUrl){
        if (StringUtils.isNotBlank(customerUrl)){
            try {
                customerUrl = URLEncoder.encode(customerUrl,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.info("处理跳转url参数编码失败:{}", ExceptionUtils.getStackTrace(e));
            }
        }
        return customerUrl;
    }
}
