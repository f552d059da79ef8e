/*
 * Bridges the applet's WeChat login and card-opening calls to the member services and issues JWT
 * tokens for them. getAppletMemberInfo copies the user's WeChat profile into a focus request.
 * Unless the returned card status is 1, it signs the response into a token returned next to the
 * model. registerAppletMemberInfo sends the app, open and union ids and the phone to open a card,
 * and returns a signed token with the result. getStoreStaffInfo passes the member code to the
 * WeChat enterprise RPC and returns its response unchanged.
 */
package com.quatatec.appletserviceimpl.impl;

import com.quatatec.appletservice.interfaces.MemberWeChatUserService;
import com.quatatec.appletservice.models.bo.AppletWeChatInfoBo;
import com.quatatec.members.facade.service.api.MiniProgramFocusOnService;
import com.quatatec.members.facade.service.api.MiniProgramOpenCardService;
import com.quatatec.members.facade.service.card.request.FocusOnRequestModel;
import com.quatatec.members.facade.service.card.request.RequestOpenCardModel;
import com.quatatec.members.facade.service.card.response.FocusOnResponseModel;
import com.quatatec.members.facade.service.card.response.ResponseOpenCardModel;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.wechatenterprise.service.entity.vo.StaffCardResponseVO;
import com.quatatec.wechatenterprise.service.rpc.WeChatServiceRpc;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberWeChatUserServiceImpl  implements MemberWeChatUserService {

    @Autowired
    private MiniProgramFocusOnService miniProgramFocusOnService;

    @Autowired
    private MiniProgramOpenCardService miniProgramOpenCardService;

    @Autowired
    private WeChatServiceRpc weChatServiceRpc;

    @Override
    public ResponseData<Map<String,Object>> getAppletMemberInfo( AppletWeChatInfoBo appletWeChatInfoBo) {
        ResponseData responseData = new ResponseData();
        // This is a field-by-field copy from the applet request, so any profile field added to the
        // request needs a matching line here to reach the focus service.
        FocusOnRequestModel focusOnRequestModel=new FocusOnRequestModel();
        focusOnRequestModel.setAppId(appletWeChatInfoBo.getAppId());
        focusOnRequestModel.setCity(appletWeChatInfoBo.getCity());
        focusOnRequestModel.setCounty(appletWeChatInfoBo.getCounty());
        focusOnRequestModel.setGender(appletWeChatInfoBo.getGender());
        focusOnRequestModel.setHeadPortraits(appletWeChatInfoBo.getHeadPortraits());
        focusOnRequestModel.setMiniProgram(appletWeChatInfoBo.getMiniProgram());
        focusOnRequestModel.setOpenId(appletWeChatInfoBo.getOpenId());
        focusOnRequestModel.setProvince(appletWeChatInfoBo.getProvince());
        focusOnRequestModel.setReferrerOpenid(appletWeChatInfoBo.getReferrerOpenid());
        focusOnRequestModel.setUnionId(appletWeChatInfoBo.getUnionId());
        focusOnRequestModel.setWxNick(appletWeChatInfoBo.getWxNick());
        FocusOnResponseModel focusOnResponseModel=miniProgramFocusOnService.focusByMiniProgram(focusOnRequestModel);
        // Integer.valueOf(1).equals avoids unboxing, so a null card status falls to the token
        // branch rather than throwing.
        if(Integer.valueOf(1).equals(focusOnResponseModel.getCardStatus())){
            // With card status 1 the bare focus response is the data, with no token, and code and
            // message stay as the fresh ResponseData holds them.
            responseData.setData(focusOnResponseModel);
            return responseData;
        }else{
            // The whole response model is the token's payload; TTLMILLIS is narrowed to int for
            // sign.
            String token = JWTUtil.sign(focusOnResponseModel,JWTUtil.TTLMILLIS.intValue());
            Map<String,Object> map = new HashMap<>();
            map.put("token",token);
            map.put("memberCardLevelModel", focusOnResponseModel);
            responseData.setData(map);
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
            return responseData;
        }

    }

    @Override
    public ResponseData<Map<String, Object>> registerAppletMemberInfo(AppletWeChatInfoBo appletWeChatInfoBo) {
        ResponseData responseData = new ResponseData();

        RequestOpenCardModel requestOpenCardModel=new RequestOpenCardModel();
        requestOpenCardModel.setAppId(appletWeChatInfoBo.getAppId());
        requestOpenCardModel.setOpenId(appletWeChatInfoBo.getOpenId());
        requestOpenCardModel.setUnionId(appletWeChatInfoBo.getUnionId());
        requestOpenCardModel.setPhone(appletWeChatInfoBo.getPhone());

        // Whatever openCard returns is signed and reported as success; the method does not inspect
        // the result.
        ResponseOpenCardModel responseOpenCardModel=miniProgramOpenCardService.openCard(requestOpenCardModel);

        String token = JWTUtil.sign(responseOpenCardModel,JWTUtil.TTLMILLIS.intValue());
        Map<String,Object> map = new HashMap<>();
        map.put("token",token);
        map.put("memberCardLevelModel", responseOpenCardModel);
        responseData.setData(map);

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    @Override
    public ResponseData<StaffCardResponseVO> getStoreStaffInfo(String memberCode) {
        // Pure pass-through of the RPC's response, including its code and message.
        ResponseData<StaffCardResponseVO> responseData= weChatServiceRpc.getStoreStaffInfo(memberCode);
      return responseData;
    }


}
