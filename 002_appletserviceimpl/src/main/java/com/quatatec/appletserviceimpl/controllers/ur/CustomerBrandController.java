/*
 * Exposes one POST endpoint that passes a brand id straight to the brand RPC service and returns
 * its response unchanged. The controller holds no state and does no checking of its own.
 */
package com.quatatec.appletserviceimpl.controllers.ur;

import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("ur/customerBrand")
public class CustomerBrandController {
  @Autowired
  private BrandServiceRpc brandServiceRpc;

  /**
   * 根据sysBrandId获取品牌的电话和邮箱
   * @param sysBrandId
   */
  @PostMapping("/getPhoneAndEmailByBrandId")
  public ResponseData<SysBrandVo> getPhoneAndEmailByBrandId(Long sysBrandId) {
    // sysBrandId is bound from a request parameter, not a JSON body, so a request without it
    // passes null on to the RPC call.
    return brandServiceRpc.getPhoneAndEmailByBrandId(sysBrandId);
  }
}
