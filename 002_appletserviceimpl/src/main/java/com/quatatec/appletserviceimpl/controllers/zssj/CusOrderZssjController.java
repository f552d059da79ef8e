/*
 * Serves a GET endpoint that returns the quality-file URL for an order. It builds a
 * CusOrderZssjQualityReqVo from the query parameters plus the company and brand of the current
 * login context, then delegates to CusOrderZssjServiceFeign. The remote ResponseData is returned
 * directly.
 */
package com.quatatec.appletserviceimpl.controllers.zssj;

import com.quatatec.appletservice.interfaces.LoginService;
import com.quatatec.appletservice.models.bo.MemberResoucreBO;
import com.quatatec.customized.facade.interfaces.CusOrderZssjServiceFeign;
import com.quatatec.customized.facade.models.vo.zssj.CusOrderZssjQualityReqVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("zssj/order")
public class CusOrderZssjController {

    @Autowired
    private LoginService loginService;

    @Autowired
    private CusOrderZssjServiceFeign cusOrderZssjServiceFeign;

    /**
     * orderNo is a required query parameter, while memberCardNo and placeOrderTime may be absent.
     * placeOrderTime is parsed with the pattern yyyy-MM-dd HH:mm:ss, for example "2020-01-31
     * 09:05:00". An absent card number or time is passed on as null.
     */
    @GetMapping("/getQualityFileUrl")
     ResponseData<String> getQualityFileUrl(@RequestParam(value = "memberCardNo", required = false) String memberCardNo,
                                                  @RequestParam("orderNo")@NotBlank(message = "订单号不能为空") String orderNo,
                                                  @RequestParam(value = "placeOrderTime",required = false) @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date placeOrderTime
                                            ,HttpServletRequest httpServletRequest) {
        // Company and brand ids are taken from LoginService, not from the request, so the lookup
        // is scoped to the caller's login context.
        MemberResoucreBO memberResourceBO = loginService.getMemberResourceBO();
        CusOrderZssjQualityReqVo cusOrderZssjQualityReqVo = new CusOrderZssjQualityReqVo();
        cusOrderZssjQualityReqVo.setSysCompanyId(memberResourceBO.getSysCompanyId());
        cusOrderZssjQualityReqVo.setSysBrandId(memberResourceBO.getBrandId());
        cusOrderZssjQualityReqVo.setMemberCardNo(memberCardNo);
        cusOrderZssjQualityReqVo.setOrderNo(orderNo);
        // The request object's fields are filled from the parameters one-for-one. Only the Feign
        // client decides how null optional fields are handled.
        cusOrderZssjQualityReqVo.setPlaceOrderTime(placeOrderTime);
        return cusOrderZssjServiceFeign.getOrderQualityImgUrl(cusOrderZssjQualityReqVo);
    }


}
