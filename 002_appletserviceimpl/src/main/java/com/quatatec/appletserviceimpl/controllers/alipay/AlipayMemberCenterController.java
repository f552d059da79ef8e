/*
 * Provides the member-centre home page for the Alipay mini-program as one POST endpoint,
 * /alipayMemberCenter/getHomePage. It forwards the form-bound member object and the raw servlet
 * request to AlipayMemberCenterService and returns that result unchanged. It adds no validation or
 * exception handling, so failures propagate to Spring.
 */
package com.quatatec.appletserviceimpl.controllers.alipay;

import com.quatatec.appletservice.interfaces.alipay.AlipayMemberCenterService;
import com.quatatec.appletservice.models.bo.AppletBrandMenberBo;
import com.quatatec.appletservice.models.bo.AppletBtfBo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/alipayMemberCenter")
public class AlipayMemberCenterController {

    private static final Logger log = LoggerFactory.getLogger(AlipayMemberCenterController.class);
    /**
     * All home-page assembly is done by this service.
     */
    @Autowired
    private AlipayMemberCenterService alipayMemberCenterService;

    /**
     * 接口：会员中心-首页面
     *
     * @param appletBrandMenberBo
     * @return
     */

    @RequestMapping(value = "/getHomePage", method = RequestMethod.POST)
    public ResponseData<AppletBtfBo> getHomePage(AppletBrandMenberBo appletBrandMenberBo, HttpServletRequest request) {
        return alipayMemberCenterService.getHomePage(appletBrandMenberBo,request);
    }



}
