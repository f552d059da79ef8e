/*
 * Serves stored-value card queries, password changes and record listings for a mini-program
 * member. Each handler copies the caller's identity onto the request object and then passes it to
 * the MiniStorageCardServiceFeign client. LoginService reads the member code from the HTTP
 * request, and that code replaces any code the client sent. The record-list call also takes brand
 * and company ids from request headers. The query endpoint binds its VO from request parameters,
 * while the other two read a JSON body.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.customized.facade.interfaces.MiniStorageCardServiceFeign;
import com.quatatec.customized.facade.models.vo.ChangePasswordRequestVo;
import com.quatatec.customized.facade.models.vo.MiniQueryStorageRequestVo;
import com.quatatec.customized.facade.models.vo.MiniQueryStorageResponseVo;
import com.quatatec.customized.facade.models.vo.QueryRecordListRequestVo;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("ur/storageCard")
public class MiniStorageCardController {

  /**
   * Remote client that does the card lookups and updates; each handler ends by returning its
   * response unchanged.
   */
  @Autowired private MiniStorageCardServiceFeign miniStorageCardServiceFeign;

  @Autowired private RedisTemplateServiceImpl<String, String> redisTemplateService;
  @Autowired private LoginService loginService;

  @ApiOperation(
      value = "根据memberCode查询储值卡上信息",
      notes = "第一次调用查询接口时，生成卡号条形码和密码条形码",
      produces = "application/json",
      position = 0)
  @PostMapping("/queryMiniStorage")
  public ResponseData<MiniQueryStorageResponseVo> queryMiniStorage(
      MiniQueryStorageRequestVo miniQueryStorageRequestVo, HttpServletRequest request) {
    // Replaces any memberCode bound from the request parameters with the one LoginService resolves
    // from this request.
    miniQueryStorageRequestVo.setMemberCode(loginService.getMemberCode(request));
    return miniStorageCardServiceFeign.queryMiniStorage(miniQueryStorageRequestVo);
  }

  /**
   * This handler is package-private, but Spring still maps it. The body's member code is replaced
   * before the Feign call, so the password change targets the logged-in member.
   */
  @ApiOperation(
      value = "修改密码",
      notes = "",
      produces = "application/json",
      position = 0)
  @PostMapping("/changePassword")
  ResponseData changePassword(
      @RequestBody ChangePasswordRequestVo changePasswordRequestVo, HttpServletRequest request) {
    changePasswordRequestVo.setMemberCode(loginService.getMemberCode(request));
    return miniStorageCardServiceFeign.changePassword(changePasswordRequestVo);
  }

  @ApiOperation(
      value = "查询储值卡记录列表",
      notes = "第一次调用查询接口时，生成卡号条形码和密码条形码",
      produces = "application/json",
      position = 0)
  @PostMapping("/queryRecordList")
  ResponseData queryRecordList(
      @RequestBody QueryRecordListRequestVo queryRecordListRequestVo, HttpServletRequest request) {
    queryRecordListRequestVo.setMemberCode(loginService.getMemberCode(request));
    // Brand and company ids come from the headers sysBrandId and sysCompanyId, not from the body.
    // Long.valueOf throws NumberFormatException when a header is absent or not numeric, so the
    // Feign call is never reached in that case.
    queryRecordListRequestVo.setBrandId(Long.valueOf(request.getHeader("sysBrandId")));
    queryRecordListRequestVo.setSysCompanyId(Long.valueOf(request.getHeader("sysCompanyId")));
    return miniStorageCardServiceFeign.queryRecordList(queryRecordListRequestVo);
  }
}
