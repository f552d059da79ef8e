/*
 * Holds two configured values, hems.sysCompanyId and hems.cardNoUrl, and uses the URL to look up
 * card data over HTTP. getHemsCardNo posts the card number and maps the first element of the
 * reply's data array to a HemsCardNoE3VO. Every failure path returns null rather than throwing.
 */
package com.quatatec.appletserviceimpl.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletserviceimpl.vo.HemsCardNoE3VO;
import com.quatatec.utils.commonutils.AsyncHttpUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class HemsCommon {
    private static final Logger log= LoggerFactory.getLogger(HemsCommon.class);

    @Value("${hems.sysCompanyId}")
    private Long hemsSysCompanyId;

    public Long getHemsSysCompanyId() {
        return hemsSysCompanyId;
    }

    @Value("${hems.cardNoUrl}")
    private String cardNoUrl;
    public String getCardNoUrl() {
        return cardNoUrl;
    }

    /**
     * 功能描述：  百胜卡对接
     */
    public HemsCardNoE3VO getHemsCardNo(String cardNo){
        // The request body is a JSON object with the single field cardNo.
        JSONObject param=new JSONObject();
        param.put("cardNo",cardNo);
        try {
            log.info("示例品牌百胜卡入参:{}",param);
            String remarkString= AsyncHttpUtil.doPost(this.cardNoUrl, param.toString());
            log.info("示例品牌查询百盛卡remarkString:"+remarkString);
            // A null, empty or whitespace-only reply yields null.
            if(!StringUtils.isNotBlank(remarkString)){
                return null;
            }
            JSONObject jsonObject=JSON.parseObject(remarkString);
            JSONArray dataJson=jsonObject.getJSONArray("data");
            // A reply without a data array yields null. An empty array makes getString(0) fail,
            // and that ends in the catch block, also returning null.
            if(dataJson==null){
                return null;
            }
            // Only the first element of data is used; any further elements are ignored.
            HemsCardNoE3VO vo=JSONObject.parseObject(dataJson.getString(0),HemsCardNoE3VO.class);
            return vo;
        } catch (Exception e) {
            // All exceptions, including HTTP and JSON parse errors, are logged with their stack
            // trace and turned into a null result.
            log.error("示例品牌百胜卡报错:{}",ExceptionUtils.getStackTrace(e));
            return null;
        }
    }
}
