/*
 * Lets a member convert CRM points into points of another system. All stored data comes from
 * CompanyIntegralApiService. query combines the company's configured exchange ratio with the
 * member's current balance. exchangeDetail previews an exchange and confirmExchange carries it
 * out; both go through calculate, which rounds the requested amount down to whole ratio units.
 * confirmExchange reads calculate's map values as strings and turns them back into integers before
 * sending the change request.
 */
package com.quatatec.appletserviceimpl.impl;

import com.aliyun.openservices.shade.com.alibaba.fastjson.JSON;
import com.quatatec.appletservice.interfaces.IntegralExchangeService;
import com.quatatec.members.facade.models.bo.CompanyExchangeIntegralBo;
import com.quatatec.members.facade.service.qywxapi.CompanyIntegralApiService;
import com.quatatec.members.facade.vo.qywx.IntegralExchangeRequestVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IntegralExchangeServiceImpl implements IntegralExchangeService {
    private static final Logger log = LoggerFactory.getLogger(IntegralExchangeServiceImpl.class);

    @Autowired
    private CompanyIntegralApiService companyIntegralApiService;

    @Override
    public ResponseData query(Long sysBrandId, Long sysCompanyId, String memberCode) {
        ResponseData<CompanyExchangeIntegralBo> result = companyIntegralApiService.queryYouZanExchangeIntegral(sysCompanyId, sysBrandId);
        //查询小程序端会员当前小程序的积分
        Integer integralBalance = (Integer) companyIntegralApiService.queryMemberIntegral(memberCode).getData();
        CompanyExchangeIntegralBo bo = result.getData();
        ResponseData data = new ResponseData();
        Map<String, Object> map = new HashMap<>();
        // crmIntegral and otherIntegral are the two sides of the exchange ratio that calculate
        // uses.
        map.put("crmIntegral", bo.getCrmIntegral());
        map.put("otherIntegral", bo.getOtherIntegral());
        map.put("description", bo.getDescription());
        map.put("integralBalance", integralBalance);
        data.setMessage(SysResponseEnum.SUCCESS.getMessage());
        data.setCode(SysResponseEnum.SUCCESS.getCode());
        data.setData(map);
        return data;
    }

    @Override
    public ResponseData exchangeDetail(Integer exchangeCounts, Long sysBrandId, Long sysCompanyId) {
        return calculate(exchangeCounts, sysBrandId, sysCompanyId);
    }

    @Override
    public ResponseData confirmExchange(String memberCode, Long sysCompanyId, Long sysBrandId, Integer exchangeCounts) {
        //计算兑换积分和扣除积分
        ResponseData data = calculate(exchangeCounts, sysBrandId, sysCompanyId);
        // The keys deductCrm and youzanCount come from calculate. Integer.valueOf accepts them
        // because both values are products of whole numbers.
        Map<String, String> map = (Map<String, String>) data.getData();
        //调用会员接口
        IntegralExchangeRequestVo vo = new IntegralExchangeRequestVo();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        vo.setMemberCode(memberCode);
        vo.setBrandId(sysBrandId);
        vo.setSysCompanyId(sysCompanyId);
        vo.setDecreaseCrmIntegral(Integer.valueOf(map.get("deductCrm")));
        vo.setIncreaseOtherIntegral(Integer.valueOf(map.get("youzanCount")));
        vo.setChangeDate(new Date());
        // The bill number is the current time to the millisecond plus a random number from 1000 to
        // 9999, since (random*9+1)*1000 lies in [1000, 10000) before truncation.
        vo.setChangeBills(sdf.format(new Date()) + (int) ((Math.random() * 9 + 1) * 1000));
        log.info("调用兑换积分入参={}", JSON.toJSONString(vo));
        return companyIntegralApiService.convertYouZanExchangeIntegral(vo);
    }

    private ResponseData calculate(Integer exchangeCounts, Long sysBrandId, Long sysCompanyId) {
        ResponseData data = new ResponseData();
        ResponseData<CompanyExchangeIntegralBo> result = companyIntegralApiService.queryYouZanExchangeIntegral(sysCompanyId, sysBrandId);
        CompanyExchangeIntegralBo bo = result.getData();
        // crm积分兑换比例
        Integer crmExchange = bo.getCrmIntegral();
        // 兑换积分比例
        Integer youZanExchange = bo.getOtherIntegral();
        //整数除法的商
        BigDecimal bigDecimal = new BigDecimal(exchangeCounts);
        BigDecimal decimal2 = new BigDecimal(crmExchange);
        // divideToIntegralValue truncates, so with exchangeCounts 250 and crmExchange 100 the
        // quotient is 2. A crmExchange of zero makes it throw ArithmeticException.
        BigDecimal decimal = bigDecimal.divideToIntegralValue(decimal2);
        // 兑换积分 = total/crmExchange * youZanExchange
        BigDecimal youzanCount = decimal.multiply(new BigDecimal(youZanExchange));
        BigDecimal deductCrm = decimal.multiply(new BigDecimal(crmExchange));
        Map<String, String> map = new HashMap<>();
        map.put("deductCrm", deductCrm.toString());
        map.put("youzanCount", youzanCount.toString());
        data.setData(map);
        // Unlike query, only the code is set here and no message.
        data.setCode(SysResponseEnum.SUCCESS.getCode());
        return data;
    }
}
