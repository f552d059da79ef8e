/*
 * Exposes two Teddy coupon endpoints under teddy/coupon, and both pass straight through to
 * TeddyCouponVerifyService, returning its ResponseData unchanged. A GET resolves a phone number
 * from encrypted data, an iv and a code. A POST redeems a coupon code. The controller keeps no
 * state besides the injected service and checks nothing itself, apart from Spring requiring each
 * request parameter to be present.
 */
package com.quatatec.appletserviceimpl.controllers.teddy;

import com.quatatec.appletservice.interfaces.teddy.TeddyCouponVerifyService;
import com.quatatec.appletservice.models.vo.TeddyCouponVerifyResultVo;
import com.quatatec.appletservice.models.vo.TeddyCouponVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
* 泰迪熊
*/
@Api(tags = "CouponVerifyContorller",description = "泰迪熊优惠券校验")
@RestController
@RequestMapping("teddy/coupon")
public class TeddyCouponVerifyContorller {
  private static final Logger log = LoggerFactory.getLogger(TeddyCouponVerifyContorller.class);

  /**
   * Injected by Spring and shared by both handlers, each of which forwards its parameters to it
   * one-to-one.
   */
  @Autowired
  private TeddyCouponVerifyService teddyCouponVerifyService;

  @ApiOperation(value = "根据加密手机号查询员工信息")
  @ApiImplicitParams({
          @ApiImplicitParam(name = "encryptedData",value = "加密内容",required = true,dataType = "String"),
          @ApiImplicitParam(name = "iv",value = "偏移量",required = true,dataType = "String"),
          @ApiImplicitParam(name = "code",value = "code",required = true,dataType = "String")
  })
  @ApiResponses({@ApiResponse(code = 0, message = "查询成功",response = TeddyCouponVo.class)})
  @GetMapping("/phone")
  public ResponseData getPhone(@RequestParam String encryptedData,@RequestParam String iv,@RequestParam String code){
    // Logs the three inputs in the order code, encryptedData, iv, while the call below passes them
    // as encryptedData, iv, code.
    log.info("会员微信绑定手机号==> code【{}】,encryptedData【{}】,iv 【{}】",code,encryptedData,iv);
    return teddyCouponVerifyService.getPhone(encryptedData,iv,code);
  }

  @ApiOperation(value = "门店员工核销优惠券",response = TeddyCouponVerifyResultVo.class)
  @ApiImplicitParams({
          @ApiImplicitParam(name = "couponCode",value = "优惠券码",required = true,dataType = "String"),
  })
  @PostMapping("verify")
  public ResponseData verify(@RequestParam String couponCode){
    // Spring maps a path without a leading slash the same way, so this endpoint is
    // teddy/coupon/verify. Success or failure comes entirely from the service.
    return teddyCouponVerifyService.verify(couponCode);
  }

}
