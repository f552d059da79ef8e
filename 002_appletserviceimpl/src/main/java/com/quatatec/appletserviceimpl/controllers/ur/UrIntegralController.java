/*
 * Returns a page of points records for the logged-in UR member. The single handler first logs the
 * incoming body as JSON. It then overwrites company id, brand id and member code with values from
 * LoginService's member resource record, and calls UrIntegralApiService. Paging and filter fields
 * therefore come from the client, while identity comes from the login context.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.members.facade.service.ur.UrIntegralApiService;
import com.quatatec.members.facade.ur.vo.UrIntegralRequestVo;
import com.quatatec.members.facade.ur.vo.UrIntegralResponseVo;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "UR积分查询")
@RequestMapping("/ur/integralQuery")
@RestController
public class UrIntegralController {
    private static final Logger log = LoggerFactory.getLogger(UrIntegralController.class);
    @Autowired
    private UrIntegralApiService urIntegralApiService;
    @Autowired
    private LoginService loginService;
    /**
     * 查询积分记录
     * @param urIntegralRequestVo
     */
    @PostMapping("/getUrIntegralRecord")
    public ResponseData<PageInfo<UrIntegralResponseVo>> getUrIntegralRecord(@RequestBody UrIntegralRequestVo urIntegralRequestVo){
        // This log runs before the identity fields are set, so it shows exactly what the client
        // sent, including any member code it supplied.
        log.info("enter getUrIntegralRecord param:{}", JacksonUtil.bean2Json(urIntegralRequestVo));
        MemberResoucreBO memberResource = loginService.getMemberResourceBO();
        urIntegralRequestVo.setSysCompanyId(memberResource.getSysCompanyId());
        urIntegralRequestVo.setBrandId(memberResource.getBrandId());
        urIntegralRequestVo.setMemberCode(memberResource.getMemberCode());
        // The remote paged result is returned without change; an empty page or error response
        // passes straight through to the caller.
        return urIntegralApiService.getUrIntegralRecord(urIntegralRequestVo);
    }
}
