/*
 * Implements the member card service by forwarding each request to the external card API whose
 * base address comes from the outside.weixinApi property. Most public methods follow one path.
 * They resolve the brand's public account appid through wxPublicServiceFeign and fetch an access
 * token for it. They then clear sysBrandId on the request object so fastjson leaves it out of the
 * posted JSON, post the body with the token appended, and turn an errmsg of "ok" into a success
 * ResponseData through returnMessage. Card creation also rewrites image URLs through
 * wxParseUrlFeign, then sets up the activation form in regInfoBO from the brand's label relations.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.common.HttpUtil;
import com.quatatec.appletservice.interfaces.CreateMembersCardService;
import com.quatatec.appletservice.models.bo.ActivateUserFromBO;
import com.quatatec.appletservice.models.bo.CreateMembersCardBO;
import com.quatatec.appletservice.models.bo.GenerateQrCode;
import com.quatatec.appletservice.models.bo.UpdateMemberInfo;
import com.quatatec.appletservice.models.bo.UpdateMembersCardBO;
import com.quatatec.appletservice.models.bo.WxInterfaceActivateBO;
import com.quatatec.appletservice.models.vo.WxResponseMessage;
import com.quatatec.appletserviceimpl.utils.PropertiesUtil;
import com.quatatec.members.facade.service.electcard.MbrBrandLabelRelRpcService;
import com.quatatec.members.facade.vo.MbrCardLabelRefVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatfacade.interfaces.WxParseUrlFeign;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 会员卡RPC实现
 */
@Service
public class CreateMembersCardServiceRpcImpl implements CreateMembersCardService {

    /**
     * Each endpoint is built once, when the class loads, from the outside.weixinApi property;
     * those ending in access_token= get the token appended by string concatenation at call time.
     */
    private static final String CREATE_CARD = PropertiesUtil.getProperty("outside.weixinApi") + "/card/create?access_token=";

    private static final String INTERFACE_ACTIVATE = PropertiesUtil.getProperty("outside.weixinApi") + "/card/membercard/activate?access_token=";

    private static final String UPDATE_CARD = PropertiesUtil.getProperty("outside.weixinApi") + "/card/update?access_token=";

    private static final String GENERATE_QR_CODE = PropertiesUtil.getProperty("outside.weixinApi") + "/card/qrcode/create?access_token=";

    private static final String UPDATE_MEMBER_INTEGRAL = PropertiesUtil.getProperty("outside.weixinApi") + "/card/membercard/updateuser?access_token=";

    /**
     * Unlike the concatenated endpoints, this one holds the literal ACCESS_TOKEN placeholder,
     * which createMemberCardUrl swaps for the real token with String.replace.
     */
    private static final String CREATE_MEMBER_CARD_URL = PropertiesUtil.getProperty("outside.weixinApi") + "/card/membercard/activate/geturl?access_token=ACCESS_TOKEN";

    /**
     * Carries a TOKEN placeholder that getActivateTempInfo replaces with the caller-supplied
     * access token.
     */
    private static final String GET_ACTIVATE_TEMPINFO =PropertiesUtil.getProperty("outside.weixinApi") + "/card/membercard/activatetempinfo/get?access_token=TOKEN";

    /**
     * The errmsg value treated as success by every response check here; any other errmsg,
     * including a missing one, counts as failure.
     */
    private static final String SUCCESS = "ok";

    private static final String CARD_TYPE = "MEMBER_CARD";

    private static final String CODE_TYPE = "CODE_TYPE_TEXT ";

    private static final String QR_CARD = "QR_CARD";

    private static final String QUAN_TITY = "DATE_TYPE_PERMANENT";

    /**
     * Endpoint that sets the activation form fields of a card; only regInfoBO posts to it.
     */
    private static final String JUMP_ACTIVATE = PropertiesUtil.getProperty("outside.weixinApi") + "/card/membercard/activateuserform/set?access_token=";

    public static final Logger logger = LoggerFactory.getLogger(CreateMembersCardServiceRpcImpl.class);

    /**
     * Passed, with the token appended, to wxParseUrlFeign.qiNiuUrlToWxUrl when card images are
     * converted.
     */
    private static final String UPLOAD_IMAGE = PropertiesUtil.getProperty("outside.weixinApi") + "/cgi-bin/media/uploadimg?access_token=";

    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;

    @Autowired
    private MbrBrandLabelRelRpcService mbrBrandLabelRelRpcService;

    @Autowired
    private WxParseUrlFeign wxParseUrlFeign;

    @Override
    public ResponseData<String> createMembersCard(CreateMembersCardBO createMembersCardBO) {
        logger.info("======开始创建会员卡======{}", createMembersCardBO.toString());
        // The brand id is kept in a local because it is cleared from the request below but still
        // needed afterwards for the form setup in regInfoBO.
        Long sysBrandid = createMembersCardBO.getSysBrandId();
        String appid = getAppidByBrandId(sysBrandid);
        String token = obtainToken(appid);
        //更新图片url为微信url
        logger.info("转换url======");
        String backUrl = createMembersCardBO.getCard().getMember_card().getBackground_pic_url();
        String logoUrl = createMembersCardBO.getCard().getMember_card().getBase_info().getLogo_url();
        // Both URLs are converted unconditionally here, unlike updateMembersCard, which skips null
        // ones; the converted values overwrite the originals before serialization.
        String newBackUrl = wxParseUrlFeign.qiNiuUrlToWxUrl(UPLOAD_IMAGE+token,backUrl).getData();
        String newLogoUrl = wxParseUrlFeign.qiNiuUrlToWxUrl(UPLOAD_IMAGE+token,logoUrl).getData();
        createMembersCardBO.getCard().getMember_card().setBackground_pic_url(newBackUrl);
        createMembersCardBO.getCard().getMember_card().getBase_info().setLogo_url(newLogoUrl);
        // Cleared after the appid lookup so the brand id is not serialized; fastjson omits null
        // fields by default.
        createMembersCardBO.setSysBrandId(null);
            try {
                String json = JSONObject.toJSONString(createMembersCardBO);
                logger.info("会员卡参数{}",json);
                String couns = HttpUtil.post(CREATE_CARD + token, json);
                logger.info("创建会员卡返回结果{}", couns);
                WxResponseMessage result = JSON.parseObject(couns,WxResponseMessage.class);
                // On success the card id returned by the API drives the registration form setup.
                // If that setup returns a code other than 0, the call is still reported as
                // success, but the data holds a message instead of the card id.
                if (SUCCESS.equals(result.getErrmsg())) {
                    logger.info("会员卡已创建{}", result.toString());
                    logger.info("创建会员表单....");
                    ResponseData data = regInfoBO(result.getCard_id(),sysBrandid);
                    if(0==data.getCode()){
                        return returnMessage(true, result.getCard_id());
                    }else{
                        return returnMessage(true,"卡套创建成功...注册信息创建失败");
                    }
                } else {
                    return returnMessage(false, result.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return returnMessage(false, e.toString());
            }
    }

    @Override
    public ResponseData<String> interfaceActivate(WxInterfaceActivateBO wxInterfaceActivateBO) {
        logger.info("激活会员卡........");
        logger.info("入参{}",wxInterfaceActivateBO.toString());
        String appid = getAppidByBrandId(wxInterfaceActivateBO.getSysBrandId());
        String token = obtainToken(appid);
        // The brand id must be read for the appid before this line nulls it, so these steps cannot
        // be reordered.
        wxInterfaceActivateBO.setSysBrandId(null);
        String json = JSON.toJSONString(wxInterfaceActivateBO);
        logger.info(json);
        try {
            String couns = HttpUtil.post(INTERFACE_ACTIVATE + token, json);
            logger.info("激活会员卡结果{}",couns);
            WxResponseMessage result = JSON.parseObject(couns,WxResponseMessage.class);
            if (SUCCESS.equals(result.getErrmsg())) {
                logger.info("会员卡已激活{}",result.toString());
                // Activation success carries no data; failures carry the parsed response's
                // toString.
                return returnMessage(true, null);
            } else {
                logger.error("激活失败{}",result.toString());
                return returnMessage(false, result.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return returnMessage(false, e.toString());
        }
    }

    @Override
    public ResponseData<String> updateMembersCard(UpdateMembersCardBO updateMembersCardBO) {
        String appid = getAppidByBrandId(updateMembersCardBO.getSysBrandId());
        String token = obtainToken(appid);
        // Nulled only after the appid lookup has used it, as in the other posting methods.
        updateMembersCardBO.setSysBrandId(null);
        //更新图片url为微信url
        logger.info("转换url======");
        String backUrl = updateMembersCardBO.getMember_card().getBackground_pic_url();
        String logoUrl = updateMembersCardBO.getMember_card().getBase_info().getLogo_url();
        // Only image URLs that are present are converted; a null URL stays null and is left out of
        // the posted JSON.
        if(backUrl!=null){
            String newBackUrl = wxParseUrlFeign.qiNiuUrlToWxUrl(UPLOAD_IMAGE+token,backUrl).getData();
            updateMembersCardBO.getMember_card().setBackground_pic_url(newBackUrl);
        }
        if(logoUrl!=null){
            String newLogoUrl = wxParseUrlFeign.qiNiuUrlToWxUrl(UPLOAD_IMAGE+token,logoUrl).getData();
            updateMembersCardBO.getMember_card().getBase_info().setLogo_url(newLogoUrl);
        }
        String json = JSON.toJSONString(updateMembersCardBO);
        logger.info("更新会员卡{}",json);
        try {
            String couns = HttpUtil.post(UPDATE_CARD + token, json);
            logger.info("更新会员卡结果{}",couns);
            WxResponseMessage result = JSON.parseObject(couns,WxResponseMessage.class);
            if (SUCCESS.equals(result.getErrmsg())) {
                logger.info("会员卡已更新{}",result.toString());
                return returnMessage(true, null);
            } else {
                return returnMessage(false, result.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return returnMessage(false, e.toString());
        }
    }

    @Override
    public ResponseData<String> generateQrCode(GenerateQrCode generateQrCode) {
        String appid = getAppidByBrandId(generateQrCode.getSysBrandId());
        // The action name is forced to QR_CARD, overwriting whatever the caller set.
        generateQrCode.setAction_name(QR_CARD);
        String token = obtainToken(appid);
        generateQrCode.setSysBrandId(null);
        try {
            String couns = HttpUtil.post(GENERATE_QR_CODE + token, JSON.toJSONString(generateQrCode));
            WxResponseMessage result = JSON.parseObject(couns,WxResponseMessage.class);
            if (SUCCESS.equals(result.getErrmsg())) {
                logger.info("二维码已生成{}",result.toString());
                // The success data is the show_qrcode_url field of the response.
                return returnMessage(true, result.getShow_qrcode_url());
            } else {
                return returnMessage(false, result.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return returnMessage(false, e.toString());
        }
    }

    @Override
    public ResponseData<String> updateMemberIntegral(UpdateMemberInfo updateMemberInfo) {
        String appid = getAppidByBrandId(updateMemberInfo.getSysBrandId());
        String token = obtainToken(appid);
        // Follows the shared sequence: appid and token from the brand, brand id cleared, then the
        // update posted with an errmsg check.
        updateMemberInfo.setSysBrandId(null);
        String json = JSON.toJSONString(updateMemberInfo);
        logger.info("更新会员积分{}",json);
        try {
            String couns = HttpUtil.post(UPDATE_MEMBER_INTEGRAL + token, json);
            logger.info("更新会员积分结果{}",couns);
            WxResponseMessage result = JSON.parseObject(couns,WxResponseMessage.class);
            if (SUCCESS.equals(result.getErrmsg())) {
                logger.info("积分已更新{}",result.toString());
                return returnMessage(true, null);
            } else {
                return returnMessage(false, result.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return returnMessage(false, e.toString());
        }
    }

    @Override
    public ResponseData<String> updateMemberRegInfo(String cardId,Long sysBrandId){
        // Rebuilds the activation form for an existing card from the brand's current label
        // settings and returns regInfoBO's result unchanged.
        ResponseData data = regInfoBO(cardId,sysBrandId);
        return data;
    }

    @Override
    public ResponseData<String> createMemberCardUrl(Long sysCompanyId,Long sysBrandId,String cardId,String outStr){
        ResponseData<String> responseData = new ResponseData<String>();
        //获取公众号信息
        ResponseData<WxPublicPO> wxPublicPOResponseData = wxPublicServiceFeign.getWxPublicInfo(sysCompanyId,sysBrandId,"1","00");
        if(wxPublicPOResponseData!=null&&SysResponseEnum.SUCCESS.getCode()==wxPublicPOResponseData.getCode()&&wxPublicPOResponseData.getData()!=null){
            WxPublicPO wxPublicPO = wxPublicPOResponseData.getData();
            //获取access_token
            String token = obtainToken(wxPublicPO.getAppid());
            Map<String,String> paramMap = new HashMap<String, String>();
            paramMap.put("card_id",cardId);
            paramMap.put("outer_str",outStr);
            String url = null;
            try {
                // Any exception, not only IOException, is caught and yields FAILED with null data.
                url = HttpUtil.post(CREATE_MEMBER_CARD_URL.replace("ACCESS_TOKEN",token),JacksonUtil.bean2Json(paramMap));
            } catch (Exception e) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
            // The raw response body is returned as data without parsing or checking errcode.
            responseData.setData(url);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            return responseData;
        }
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        return responseData;
    }

    @Override
    public ResponseData<List<Map<String,String>>> getActivateTempInfo(String accessToken, String activateTicket){
        // The access token is taken straight from the caller instead of being resolved from a
        // brand.
        ResponseData<List<Map<String,String>>> responseData = new ResponseData();
        Map<String,String> paramMap = new HashMap();
        paramMap.put("activate_ticket",activateTicket);
        try {
            String result = HttpUtil.post(GET_ACTIVATE_TEMPINFO.replace("TOKEN",accessToken),JacksonUtil.bean2Json(paramMap));
            logger.info("result:{}",result);
            // The body is parsed into a generic map, and errcode is compared with Integer 0. For
            // example, {"errcode":0,"info":{"common_field_list":[...]}} returns that list as data.
            Map<String,Map<String,List<Map<String,String>>>> resultMap = JSONObject.parseObject(result,Map.class);
            if(Integer.valueOf(0).equals(resultMap.get("errcode"))){
                Map<String,List<Map<String,String>>> infos = resultMap.get("info");
                responseData.setData(infos.get("common_field_list"));
                responseData.setCode(SysResponseEnum.SUCCESS.getCode());
                return responseData;
            }
        }catch (Exception e){
            // Post or parse failures are only logged and fall through to the FAILED response, just
            // as a nonzero errcode does.
            logger.info(ExceptionUtils.getStackTrace(e));
        }
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        return responseData;
    }

    /**
     * Builds and posts the activation form for a card, using its own appid and token lookup for
     * the brand.
     */
    private ResponseData<String> regInfoBO(String cardId,Long sysBrandId){
        String appid = getAppidByBrandId(sysBrandId);
        String token = obtainToken(appid);
        ActivateUserFromBO bo = new ActivateUserFromBO();
        ActivateUserFromBO.RequiredFormBean re = new ActivateUserFromBO.RequiredFormBean();
        // Name and mobile are always required. Brand labels are appended to this same list after
        // it is attached to re, so the required form grows in place.
        List<String> requiredList = new ArrayList<String>();
        requiredList.add("USER_FORM_INFO_FLAG_NAME");
        requiredList.add("USER_FORM_INFO_FLAG_MOBILE");
        re.setCommon_field_id_list(requiredList);
        bo.setCard_id(cardId);
        bo.setRequired_form(re);
        // The brand's label relations decide the extra fields: isMust 1 goes to required, any
        // other value to optional. For example, L002 with isMust 1 and L003 with isMust 0 give
        // required NAME, MOBILE, BIRTHDAY and optional EMAIL.
        ResponseData data = mbrBrandLabelRelRpcService.queryMbrBrandLabelRel(sysBrandId);
        List<MbrCardLabelRefVO> list =(List<MbrCardLabelRefVO>)data.getData();
        // With null label data no optional form is set at all, while an empty list sets an
        // optional form with an empty field list.
        if(list!=null){
            List<String> optionalList = new ArrayList<String>();
            for(MbrCardLabelRefVO opt:list){
                if(opt.getIsMust()==1){
                    requiredList.add(parseCardLabel(opt.getMbrCardLabelPO().getLabelCode()));
                }else{
                    optionalList.add(parseCardLabel(opt.getMbrCardLabelPO().getLabelCode()));
                }
            }
            ActivateUserFromBO.OptionalFormBean opt = new ActivateUserFromBO.OptionalFormBean();
            opt.setCommon_field_id_list(optionalList);
            bo.setOptional_form(opt);

        }
        String fromjson = JSONObject.toJSONString(bo);
        logger.info("表单字段设置json{}",fromjson);
        try {
            String r = HttpUtil.post(JUMP_ACTIVATE + token,fromjson);
            JSONObject jb = JSONObject.parseObject(r);
            // Success is judged only on errmsg. A failure returns the fixed 更新失败 message instead
            // of the API response.
            String regResult = jb.getString("errmsg");
            logger.info("表单字段设置结果{}",r);
            if(SUCCESS.equals(regResult)){
                return returnMessage(true,cardId);
            }else{
                return returnMessage(false,"更新失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return returnMessage(false,e.toString());
        }
    }

    /**
     * 获取token
     * @param appid
     * @return
     */
    private String obtainToken(String appid) {
        // Returns the data field of the token response as it is, without looking at the response
        // code.
        ResponseData<String> accessTokenByAppId = wxPublicServiceFeign.getAccessTokenByAppId(appid);
        String token = accessTokenByAppId.getData();
        return token;
    }

    /*返回信息*/
    private ResponseData<String> returnMessage(boolean isSuccess, Object data) {
        // Both branches set data the same way; only the message and code differ, taken from
        // SysResponseEnum SUCCESS or FAILED.
        ResponseData responseData = new ResponseData<>();
        if (isSuccess) {
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(data);
        } else {
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setData(data);
        }
        return responseData;
    }

    /**
     * 根据品牌id获取公众号appid
     * @param brandId
     * @return
     */
    private String getAppidByBrandId(Long brandId) {
        // Returns null when the brand has no public account record, and callers pass that null on
        // to obtainToken.
        ResponseData data = wxPublicServiceFeign.getWxPublicBySysBrandId(brandId);
        WxPublicPO po = (WxPublicPO)data.getData();
        if(po!=null){
            return po.getAppid();
        }
        return null;
    }

    //会员标签编码转换为微信激活表单字段
    private String parseCardLabel(String label){
        // Maps label codes L001 to L004 to form field flags. Any other code becomes an empty
        // string, which regInfoBO still adds to its field list.
        switch(label){
            case "L001":return "USER_FORM_INFO_FLAG_LOCATION";
            case "L002":return "USER_FORM_INFO_FLAG_BIRTHDAY";
            case "L003":return "USER_FORM_INFO_FLAG_EMAIL";
            case "L004":return "USER_FORM_INFO_FLAG_SEX";
            default: return "";
        }
    }

}
