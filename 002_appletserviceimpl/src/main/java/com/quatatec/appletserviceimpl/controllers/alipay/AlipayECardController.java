/*
 * Handles the notify callback for an Alipay electronic member card. Request parameters are bound
 * into a notify VO and passed to the member-card callback service. The outcome becomes a plain
 * "success" or "fail" string, with an optional redirect to the activation URL the service returns.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import com.quatatec.members.facade.service.alipay.electcard.MbrAlipayECardCallBackService;
import com.quatatec.members.facade.service.card.response.ResponseOpenCardModel;
import com.quatatec.members.facade.vo.alipay.electcard.AlipayElectCardFromNotifyVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "支付宝电子会员卡")
@RestController
@RequestMapping("/alipaycard")
public class AlipayECardController {
    private static final Logger log = LoggerFactory.getLogger(AlipayECardController.class);

    @Autowired
    private MbrAlipayECardCallBackService mbrAlipayECardCallBackService;

    @RequestMapping(value = "/cardNotify")
    public String getBrandIdByAppId(AlipayElectCardFromNotifyVo alipayElectCardFromNotifyVo,
                                     HttpServletResponse response)  throws IOException {
        ResponseData<ResponseOpenCardModel> responseOpenCardModelResponseData = mbrAlipayECardCallBackService.cardNotify(alipayElectCardFromNotifyVo);
        if(responseOpenCardModelResponseData.getCode()==SysResponseEnum.SUCCESS.getCode()){
            ResponseOpenCardModel responseOpenCardModel=responseOpenCardModelResponseData.getData();
            if(StringUtils.isNotBlank(responseOpenCardModel.getAlipayActivateUrl())) {
                log.info("开卡成功重定向页面:{}",responseOpenCardModel.getAlipayActivateUrl());
                response.sendRedirect(responseOpenCardModel.getAlipayActivateUrl());
            }
            return "success";
        }
        return "fail";
    }



}
