/*
 * Works out how complete a member's profile is and, when a marketing task names the properties to
 * fill in, reports completion to the task service. Each public method first asks the applet member
 * service for the member's base and extend property values, keyed by brand id and member code. The
 * two methods that take a session id read the app id and the marketing task id from Redis under
 * keys built from that id. designatedPerfectData also looks up the member record, which supplies
 * the brand, company and store for the task lookup. doAwardInvite forwards an award request only
 * after a member lookup fills in brand and company.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.MenberCenterPersonalService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.members.facade.service.api.WxAppletApiService;
import com.quatatec.members.facade.vo.ExtendPropertyValueVO;
import com.quatatec.members.facade.vo.PersonalDataVo;
import com.quatatec.mktcenterservice.models.bo.TaskDetailBO;
import com.quatatec.mktcenterservice.models.vo.ProfileSuccessVO;
import com.quatatec.mktcenterservice.rpc.TaskProfileServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Spring service bean whose collaborators are injected by field, so it only works inside a Spring
 * context.
 */
@Service
public class MenberCenterPersonalImpl implements MenberCenterPersonalService {
    @Autowired
    private WxAppletApiService wxAppletApiService;
    @Autowired
    private TaskProfileServiceRpc taskProfileServiceRpc;
    /**
     * Read-only here: it supplies the "personalAppId" + sessionId and sessionId + "mktTaskId"
     * values that are set somewhere else.
     */
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;
    public static final Logger logger = LoggerFactory.getLogger(MenberCenterPersonalImpl.class);
    @Autowired
    private MemberInfoApiService memberInfoApiService;
   /**
    * Counts filled and empty properties over both lists and answers with a message for full, empty
    * or mixed completion; the code is SUCCESS in every branch, so callers tell the cases apart by
    * the message.
    */
   @Async
    public com.quatatec.utils.responseinfo.ResponseData getBaseAndExtendPropertyValue(AppletBrandMenberBo appletBrandMenberBo, String quatatecSessionId){
        ResponseData responseData = new ResponseData();
        MemberInfoModel memberInfoModel =new MemberInfoModel();
        memberInfoModel.setBrandId(appletBrandMenberBo.getSysBrandId());
        memberInfoModel.setMemberCode(appletBrandMenberBo.getMemberCode());
        ResponseData<PersonalDataVo> extendPropertyValue = wxAppletApiService.getBaseAndExtendPropertyValue(memberInfoModel);
        PersonalDataVo data = extendPropertyValue.getData();
        // end counts properties with a value, spans those without, and backSurce every property
        // seen, so backSurce always equals end + spans.
        int end=0;
        int spans=0;
       int backSurce=0;
       if (data !=null){
           if (data.getBase()!=null){
               for (int i = 0; i <data.getBase().size() ; i++) {
                   // Only a null value counts as missing here; an empty or blank string counts as
                   // filled, unlike designatedPerfectData, which uses isNotBlank.
                   if (data.getBase().get(i).getPropertyValue()==null){
                       spans++;
                   }else {
                       end++;
                   }
                   backSurce++;
               }
           }
           if (data.getExtend() !=null){
               for (int i = 0; i <data.getExtend().size() ; i++) {
                   if (data.getExtend().get(i).getPropertyValue()==null){
                       spans++;
                   }else {
                       end++;
                   }
                   backSurce++;
               }
           }
       }

        logger.info("end={} , spans={} , backSurce={}",end,spans,backSurce);
        // With int division and backSurce = end + spans, the sum is 1 only when every property is
        // filled (5/5 + 0/5) or every one is empty (0/5 + 5/5); a mix such as 3 filled and 2 empty
        // gives 0 + 0 and falls to the else branch.
        if (backSurce>0 && end/backSurce+spans/backSurce==1){
            // Inside this branch end/backSurce is 1 or 0, so conut is only ever "100%" or "0%".
            String conut=(end/backSurce*100)+"%";
            logger.info("conut={}",conut);
            if ("100%".equals(conut)){
                String personalAppId =redisTemplateService.stringGetStringByKey("personalAppId"+quatatecSessionId);
                ProfileSuccessVO profileSuccessVO =new ProfileSuccessVO();
                profileSuccessVO.setMemberCode(appletBrandMenberBo.getMemberCode());
                profileSuccessVO.setProfileDate(new Date());
                profileSuccessVO.setAppId(personalAppId);
                logger.info("personalAppId完善资料={}",personalAppId);
                String stringByKey =redisTemplateService.stringGetStringByKey(quatatecSessionId+"mktTaskId");
                logger.info("完善资料taskId={}",stringByKey);
                Long aLong;
                // A session with no stored task id gets task id 0 rather than failing in
                // Long.valueOf.
                if (stringByKey == null) {
                    aLong = 0L;
                }else {
                    aLong = Long.valueOf(stringByKey);
                }
                profileSuccessVO.setMktTaskId(aLong);
                logger.info("完善任务完成={}",JSON.toJSONString(profileSuccessVO));
                responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;
            }else {
                logger.info("conut={}",conut);
                // Reached when every property is empty, which also satisfies the sum test above.
                responseData.setMessage("完善资料有误");
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;
            }
        }else{
            // For a mix of filled and empty values, end/backSurce truncates to 0, so this always
            // logs "0%"; with no properties at all, backSurce is 0 and the guard avoids dividing
            // by zero.
            String conut=(backSurce>0?end/backSurce*100:0)+"%";
            logger.info("conut={}",conut);
            responseData.setMessage("完善资料度未完整");
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }

    }

    /**
     * Reports completion to the task service only when every property code listed by the first
     * matching task has a non-blank value, counting across both base and extend properties.
     */
    @Override
    @Async
    public ResponseData designatedPerfectData(AppletBrandMenberBo appletBrandMenberBo, String quatatecSessionId) {
       ResponseData responseData= new ResponseData();
        logger.info("指定完善资料appletBrandMenberBo={}", JSON.toJSONString(appletBrandMenberBo));
        String stringByKey =redisTemplateService.stringGetStringByKey(quatatecSessionId+"mktTaskId");
        logger.info("完善资料taskId={}",stringByKey);
        Long aLong;
        // The literal text "null" in Redis is treated the same as a missing key, so the task id
        // falls back to 0.
        if (!(stringByKey==null) && !("null".equals(stringByKey))) {
            aLong = Long.valueOf(stringByKey);
        }else {
            aLong = 0L;
        }
        MemberInfoModel infoModel =new MemberInfoModel();
        infoModel.setMemberCode(appletBrandMenberBo.getMemberCode());
        // The member record is looked up by member code only, and its brand, company and store
        // select which profile tasks apply.
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(infoModel);
        MemberInfoModel memberModelData = singleMemberModel.getData();
        ProfileSuccessVO profileSuccessVO =new ProfileSuccessVO();
        profileSuccessVO.setSysBrandId(memberModelData.getBrandId());
        profileSuccessVO.setSysCompanyId(memberModelData.getSysCompanyId());
        profileSuccessVO.setServiceStoreId(memberModelData.getServiceStoreId());
        ResponseData<List<TaskDetailBO>> taskProfileListApp = taskProfileServiceRpc.getTaskProfileListApp(profileSuccessVO);
        logger.info("taskProfileListApp={}",JSON.toJSONString(taskProfileListApp));
        MemberInfoModel memberInfoModel =new MemberInfoModel();
        memberInfoModel.setBrandId(appletBrandMenberBo.getSysBrandId());
        memberInfoModel.setMemberCode(appletBrandMenberBo.getMemberCode());
        ResponseData<PersonalDataVo> extendPropertyValue = wxAppletApiService.getBaseAndExtendPropertyValue(memberInfoModel);
        List<ExtendPropertyValueVO> base = extendPropertyValue.getData().getBase();
        List<ExtendPropertyValueVO> extend = extendPropertyValue.getData().getExtend();
        // With no applicable task it returns a fresh ResponseData with no code or message set.
        if((taskProfileListApp.getData() ==null)||(taskProfileListApp.getData().size()==0)){
            logger.info("taskProfileListAppData={}",JSON.toJSONString(taskProfileListApp.getData()));
            return  responseData;
        }else {
            // This writes the raw Redis string, which may be null or "null", back onto the
            // caller's object.
            appletBrandMenberBo.setMktTaskId(stringByKey);
            int extInt=0;
            List<TaskDetailBO> taskProfileListAppData = taskProfileListApp.getData();
            // Only the first task's comma-separated codes are used, e.g.
            // "name,birthday,addresses_home" gives three codes to satisfy.
            String propertyCode = taskProfileListAppData.get(0).getPropertyCode();
            String[] strings = propertyCode.split(",");
            logger.info("strings[]={}",strings);
            // Each property is compared with every code, so a code listed twice in the task string
            // is counted twice when it matches.
            for (ExtendPropertyValueVO extendPropertyValueVO : base) {
                for (int i = 0; i <strings.length ; i++) {
                    if(extendPropertyValueVO.getPropertyCode().equals(strings[i])){
                        if(StringUtils.isNotBlank(extendPropertyValueVO.getPropertyValue())){
                            logger.info("propertyCode:{},extendPropertyValueVO={}",extendPropertyValueVO.getPropertyCode(), JSON.toJSONString(extendPropertyValueVO.getPropertyValue()));
                            extInt++;
                            // 地址类属性需至少填写详细地址、省或区县之一才算完善
                            if (extendPropertyValueVO.getPropertyCode().indexOf("addresses_") != -1) {
                                String propertyValue = extendPropertyValueVO.getPropertyValue();
                                // An address value must parse as a JSON object that has address,
                                // province and county fields; a match whose three fields are all
                                // blank is taken back out of the count.
                                JSONObject propertyValueJson = JSON.parseObject(propertyValue);
                                String address = propertyValueJson.getString("address");
                                String province = propertyValueJson.getString("province");
                                String county = propertyValueJson.getString("county");
                                if (StringUtils.isBlank(address) && StringUtils.isBlank(province) && StringUtils.isBlank(county)) {
                                    extInt--;
                                }
                            }
                            logger.info("ForbasetInt={}",extInt);
                        }
                    }
                }
            }
        // Extend properties count on any non-blank value, with no address check.
        for (ExtendPropertyValueVO extendPropertyValueVO : extend) {
            for (int i = 0; i <strings.length ; i++) {
                if(extendPropertyValueVO.getPropertyCode().equals(strings[i])){
                    if(StringUtils.isNotBlank(extendPropertyValueVO.getPropertyValue())){
                        logger.info("propertyCode:{},extendPropertyValueVO={}",extendPropertyValueVO.getPropertyCode(), JSON.toJSONString(extendPropertyValueVO.getPropertyValue()));
                        extInt++;
                        logger.info("ForextInt={}",extInt);
                    }
                }
            }
        }
            logger.info("extInt={}",extInt);
            logger.info("strings={}",strings.length);
            // With the three codes above, all filled, extInt is 3 and the award is sent; a blank
            // address JSON leaves it at 2 and nothing is sent.
            if(extInt==strings.length){
                // The award carries the app id stored for this session, the parsed task id and the
                // member's store, company and brand.
                String personalAppId =redisTemplateService.stringGetStringByKey("personalAppId"+quatatecSessionId);
                ProfileSuccessVO awardSuccessVO =new ProfileSuccessVO();
                awardSuccessVO.setMemberCode(appletBrandMenberBo.getMemberCode());
                awardSuccessVO.setPropertyCode(appletBrandMenberBo.getPropertyCode());
                awardSuccessVO.setProfileDate(new Date());
                awardSuccessVO.setAppId(personalAppId);
                logger.info("personalAppId完善资料={}",personalAppId);
                awardSuccessVO.setMktTaskId(aLong);
                awardSuccessVO.setServiceStoreId(memberModelData.getServiceStoreId());
                awardSuccessVO.setSysCompanyId(memberModelData.getSysCompanyId());
                awardSuccessVO.setSysBrandId(memberModelData.getBrandId());
                logger.info("调用doAwardInvite入参={}",JSON.toJSONString(awardSuccessVO));
                //调用营销任务完善指定资料接口
                taskProfileServiceRpc.doAwardInvite(awardSuccessVO);

                logger.info("完成完善指定资料");
            }else{
                logger.info("完善指定资料失败");
            }

            // After a task list is found, the method returns null whether or not the award was
            // sent; only the no-task path returns an object.
            return null;
        }
    }
    /**
     * Adds the current date and the member's brand and company to the caller's object, then
     * forwards it to the task service.
     */
    @Override
    public void doAwardInvite(ProfileSuccessVO profileSuccessVO) {
        logger.info("===完善资料入参===:{}", JSON.toJSONString(profileSuccessVO));
        MemberInfoModel memberInfoModel =new MemberInfoModel();
        memberInfoModel.setMemberCode(profileSuccessVO.getMemberCode());
        ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
        MemberInfoModel memberModelData = singleMemberModel.getData();
        // For an unknown member code nothing is sent, and the caller gets no signal either way.
        if(memberModelData!=null){
            profileSuccessVO.setProfileDate(new Date());
            profileSuccessVO.setSysBrandId(memberModelData.getBrandId());
            profileSuccessVO.setSysCompanyId(memberModelData.getSysCompanyId());
            logger.info("请求完善资料接口参数{}",JSON.toJSONString(profileSuccessVO));
            taskProfileServiceRpc.doAwardInvite(profileSuccessVO);
        }
    }

    /**
     * 按propertyCode查询服务端的属性名称
     */
    @Override
    public String getServerPropertyName(String memberCode, Long brandId, String propertyCode) {
        MemberInfoModel model = new MemberInfoModel();
        model.setMemberCode(memberCode);
        model.setBrandId(brandId);
        ResponseData<PersonalDataVo> values = wxAppletApiService.getBaseAndExtendPropertyValue(model);
        // Only base properties are searched; the first code match wins, and a null code, a missing
        // response or no match returns null.
        if (propertyCode != null && values != null && values.getData() != null && values.getData().getBase() != null) {
            for (ExtendPropertyValueVO vo : values.getData().getBase()) {
                if (propertyCode.equals(vo.getPropertyCode())) {
                    return vo.getPropertyName();
                }
            }
        }
        return null;
    }
}
