/*
 * Serves brand lists from Redis, falling back to the brand RPC service and caching only
 * successful, non-empty results. getExcludeMasterCardBrandList caches a company's brands and
 * returns those without a parent. getBrandById resolves the brand's company through
 * getAllBrandList, which uses two cache entries (brand by id, then brand list by company), and
 * picks the brand out of that list.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.interfaces.BrandService;
import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class BrandServiceImpl implements BrandService {
    private static final Logger logger= LoggerFactory.getLogger(BrandServiceImpl.class);

    /**
     * Cache values are JSON strings, with keys prefixed by the method name and the company or
     * brand id.
     */
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private BrandServiceRpc brandServiceRpc;

    //query the brand of company
    @Override
    public ResponseData<List<SysBrandPo>> getExcludeMasterCardBrandList(Long sysCompanyId) {
        ResponseData data = new ResponseData();
        //get sysBranPoList from redis
        String redisKey = "getExcludeMasterCardBrandList:sysCompanyId_" + sysCompanyId;
        String redisValue = redisTemplateService.stringGetStringByKey(redisKey) == null ? null : redisTemplateService.stringGetStringByKey(redisKey);
        List<SysBrandPo> sysBrandPoList = new ArrayList<>();
        if (StringUtils.isNotBlank(redisValue)) {
            logger.info("sysBrandPoList从Redis中获取,redisKey={}", redisKey);
            sysBrandPoList = JacksonUtil.json2List(redisValue, SysBrandPo.class);
        }
        //查询中台品牌信息
        if (StringUtils.isBlank(redisValue) || CollectionUtils.isEmpty(sysBrandPoList)) {
            ResponseData<List<SysBrandPo>> resData = brandServiceRpc.getCompanyBrands(sysCompanyId);
            logger.info("sysBrandPoList查中台中获取,预放入Redis一小时, redisKey={}, resData:{}", redisKey, JSONObject.toJSONString(resData));
            if (resData != null && resData.getCode() == SysResponseEnum.SUCCESS.getCode() && !CollectionUtils.isEmpty(resData.getData())) {
                //品牌信息非空
                sysBrandPoList = resData.getData();
                // The expiry is 60*60*1000 = 3,600,000, which the log above describes as one hour.
                // The unfiltered list is cached, so the parent filter runs on every call.
                redisTemplateService.stringSetValueAndExpireTime(redisKey, JacksonUtil.bean2Json(sysBrandPoList), 60 * 60 * 1000L);
            }
        }
        //过滤sysBrand母会员品牌数据
        sysBrandPoList = sysBrandPoList.stream().filter(brand -> brand.getParentId() == null).collect(Collectors.toList());
        data.setMessage(SysResponseEnum.SUCCESS.getMessage());
        data.setCode(SysResponseEnum.SUCCESS.getCode());
        data.setData(sysBrandPoList);
        return data;
    }

    // 通过品牌ID获取同公司下的全部品牌信息
    public List<SysBrandPo> getAllBrandList(Long sysBrandId) {
        String sysBrandRedisKey = "getAllBrandList:sysBrandId_" + sysBrandId;
        String sysBrandRedisValue = redisTemplateService.stringGetStringByKey(sysBrandRedisKey);
        if (StringUtils.isEmpty(sysBrandRedisValue)) {
            ResponseData<SysBrandPo> responseData = brandServiceRpc.getBrandByID(sysBrandId);
            if (responseData != null && responseData.getCode() == SysResponseEnum.SUCCESS.getCode() && responseData.getData() != null) {
                sysBrandRedisValue = JSON.toJSONString(responseData.getData());
                redisTemplateService.stringSetValueAndExpireTime(sysBrandRedisKey,sysBrandRedisValue, 60 * 60 * 1000L);
            }
        }
        if (StringUtils.isEmpty(sysBrandRedisValue)) {
            return new ArrayList<>();
        }
        SysBrandPo sysBrandPo = JSON.parseObject(sysBrandRedisValue, SysBrandPo.class);
        //全部品牌信息
        String sysCompanyRedisKey = "getAllBrandList:sysCompany_" + sysBrandPo.getSysCompanyId();
        String sysCompanyRedisValue = redisTemplateService.stringGetStringByKey(sysCompanyRedisKey);
        if (StringUtils.isEmpty(sysCompanyRedisValue)) {
            // Uses getBrandListByCompanyId and a different key prefix from
            // getExcludeMasterCardBrandList, so the two methods never share cached lists.
            ResponseData<List<SysBrandPo>> listResponseData = brandServiceRpc.getBrandListByCompanyId(sysBrandPo.getSysCompanyId());
            if (listResponseData != null && listResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() && !CollectionUtils.isEmpty(listResponseData.getData())) {
                sysCompanyRedisValue = JacksonUtil.bean2Json(listResponseData.getData());
                redisTemplateService.stringSetValueAndExpireTime(sysCompanyRedisKey, sysCompanyRedisValue, 60 * 60 * 1000L);
            }
        }
        if (StringUtils.isEmpty(sysCompanyRedisValue)) {
            return new ArrayList<>();
        }
        List<SysBrandPo> brandPoList = JacksonUtil.json2List(sysCompanyRedisValue, SysBrandPo.class);
        return brandPoList;
    }

    //通过品牌ID获取品牌
    @Override
    public SysBrandPo getBrandById(Long sysBrandId) {
        List<SysBrandPo> allBrandList = getAllBrandList(sysBrandId);
        if (CollectionUtils.isEmpty(allBrandList)) {
            return null;
        }
        // Collectors.toMap throws IllegalStateException if two entries share a sysBrandId. A brand
        // missing from its company's list yields null.
        Map<Long, SysBrandPo> brandPoMap = allBrandList.stream().collect(Collectors.toMap(SysBrandPo::getSysBrandId, Function.identity()));
        return brandPoMap.get(sysBrandId);
    }

}
