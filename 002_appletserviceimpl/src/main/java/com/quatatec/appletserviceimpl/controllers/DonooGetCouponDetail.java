/*
 * Looks up integral-exchange coupon records by exchange code, straight from the database through a
 * mapper with example criteria. A request without an exchange code gets FAILED. Otherwise, every
 * record with that code that is valid and has sales status 1 is returned as the data of a SUCCESS
 * response.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.models.po.MktCouponIntegralExchangePo;
import com.quatatec.appletservice.models.po.MktCouponIntegralExchangePoExample;
import com.quatatec.appletserviceimpl.mappers.MktCouponIntegralExchangePoMapper;
import com.quatatec.members.facade.service.api.MemberCardProgramApiService;
import com.quatatec.mktcenterservice.models.vo.CouponRecordVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/donooGetInfo",method = RequestMethod.POST)
public class DonooGetCouponDetail {
    private static final Logger log = LoggerFactory.getLogger(DonooGetCouponDetail.class);

    @Autowired
    private MemberCardProgramApiService memberCardProgramApiService;
    @Autowired
    private MktCouponIntegralExchangePoMapper mktCouponIntegralExchangePoMapper;
    @PostMapping(value = "/queryCoupon")
    public ResponseData query(@RequestBody CouponRecordVO couponRecordVO){
        ResponseData responseData=new ResponseData();
        log.info("入参===="+ JSON.toJSON(couponRecordVO.toString()));
        // Both null and empty exchange codes stop the request here, before any database access.
        if(StringUtil.isEmpty(couponRecordVO.getExchangeCode())){
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("兑换卷名称为空");
            return responseData;
        }
        //查询卡券信息接口
        MktCouponIntegralExchangePoExample  mktCouponIntegralExchangePoExample= new MktCouponIntegralExchangePoExample();
        // All three criteria are combined with AND, e.g. code X matches only rows that also have
        // valid true and sales status 1.
        mktCouponIntegralExchangePoExample.createCriteria().andExchangeCodeEqualTo(couponRecordVO.getExchangeCode())
                .andValidEqualTo(Boolean.TRUE).andSalesStatusEqualTo(1);
        List<MktCouponIntegralExchangePo> mktCouponIntegralExchangePos = mktCouponIntegralExchangePoMapper.selectByExample(mktCouponIntegralExchangePoExample);
        // An empty list still comes back with SUCCESS, so callers must inspect the data to learn
        // whether anything matched.
        responseData.setData(mktCouponIntegralExchangePos);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("发送成功!");
        return responseData;
    }
}
