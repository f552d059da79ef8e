/*
 * Returns a page of order records for the logged-in UR member. The handler logs the incoming body
 * as JSON. It then replaces company id, brand id and member code with those in LoginService's
 * member resource record, and calls UrOrderApiService. Client-supplied paging and filter fields
 * are kept, while identity always comes from the login context.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.members.facade.service.ur.UrOrderApiService;
import com.quatatec.members.facade.ur.vo.MiniUrOrderRequestVo;
import com.quatatec.members.facade.ur.vo.MiniUrOrderResponseVo;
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

/**
 * @Description: UR订单查询
 *
 */
@Api(tags = "UR订单查询")
@RequestMapping("/ur/orderQuery")
@RestController
public class UrOrderController {
    private static final Logger log = LoggerFactory.getLogger(UrOrderController.class);
    @Autowired
    private UrOrderApiService urOrderApiService;
    @Autowired
    private LoginService loginService;
    /**
     * 查询订单记录
     * @param miniUrOrderRequestVo
     */
    @PostMapping("/getUrOrderRecord")
    public ResponseData<PageInfo<MiniUrOrderResponseVo>> getUrOrderRecord(@RequestBody MiniUrOrderRequestVo miniUrOrderRequestVo){
        // The body is logged before identity is overwritten, so the log records the client's
        // original values, not the ones sent on.
        log.info("enter getUrOrderRecord param:{}", JacksonUtil.bean2Json(miniUrOrderRequestVo));
        MemberResoucreBO memberResource = loginService.getMemberResourceBO();
        miniUrOrderRequestVo.setSysCompanyId(memberResource.getSysCompanyId());
        miniUrOrderRequestVo.setBrandId(memberResource.getBrandId());
        miniUrOrderRequestVo.setMemberCode(memberResource.getMemberCode());
        // The order service's paged response is returned unchanged, whatever its status or page
        // contents.
        return urOrderApiService.getUrOrderRecord(miniUrOrderRequestVo);
    }
}
