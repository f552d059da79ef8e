/*
 * Provides two POST endpoints under teddy/goods for product codes, and both pass straight through
 * to TeddyGoodsVerifyService. The verify endpoint takes a product code plus its redemption
 * password, and the detail endpoint takes only the code. Neither method transforms input or
 * output, so matching a code to its password, lookups and error reporting all depend on the
 * service.
 */
package com.quatatec.appletserviceimpl.controllers.teddy;

import com.quatatec.appletservice.interfaces.teddy.TeddyGoodsVerifyService;
import com.quatatec.appletservice.models.vo.TeddyGoodsDetailVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
* 泰迪熊
*/
@Api(tags = "GoodsVerifyController",description = "泰迪熊商品码校验")
@RestController
@RequestMapping("teddy/goods")
public class TeddyGoodsVerifyController {
  private static final Logger log = LoggerFactory.getLogger(TeddyGoodsVerifyController.class);

  /**
   * The only collaborator, injected by Spring; both handlers hand their parameters to it
   * unchanged.
   */
  @Autowired
  private TeddyGoodsVerifyService teddyGoodsVerifyService;

  @ApiOperation(value = "商品校验补登会员权益",response = CusTeddyGoodsVo.class)
  @ApiImplicitParams({
          @ApiImplicitParam(name = "code",value = "商品码",required = true,dataType = "String"),
          @ApiImplicitParam(name = "verifyCode",value = "核销密码",required = true,dataType = "String"),
  })
  @PostMapping("/verify")
  public ResponseData verify(@RequestParam String code,@RequestParam String verifyCode){
    // Both parameters are required by @RequestParam, so Spring rejects a request missing either
    // one before this call is reached.
    return teddyGoodsVerifyService.verify(code,verifyCode);
  }

  @ApiOperation(value = "根据code查询商品码信息",response = TeddyGoodsDetailVo.class)
  @ApiImplicitParams({
          @ApiImplicitParam(name = "code",value = "商品码",required = true,dataType = "String")
  })
  @PostMapping("/detail")
  public ResponseData detail(@RequestParam String code){
    // The response is whatever the service builds for this code, documented as TeddyGoodsDetailVo.
    return teddyGoodsVerifyService.detail(code);
  }

}
