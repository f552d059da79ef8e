/*
 * Declares payment operations. createRecharge, createGiftCardOrder, the two createPayLevelRecharge
 * variants and createIntegralRecharge each return a string-to-string map. Two callback methods
 * take the servlet request and response and return a String. getSysStoreId returns a Long store id
 * for a member code.
 */
package com.quatatec.appletservice.interfaces;

import com.quatatec.appletservice.models.bo.WxPayLevelBO;
import com.quatatec.appletservice.models.vo.CreateGitfCardOrderVo;
import com.quatatec.appletservice.models.vo.CreateRechargeVO;
import com.quatatec.centerstageservice.models.po.WxPayConfigPo;
import com.quatatec.members.facade.models.MbrLevelModel;

import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface WxPayService {

    Map<String,String> createRecharge(CreateRechargeVO vo, WxPayConfigPo configPo);

    Map<String,String> createGiftCardOrder(CreateGitfCardOrderVo vo, WxPayConfigPo configPo);

    /**
     * callback and payLevelCallBack receive the raw HttpServletRequest and HttpServletResponse, so
     * an implementation can read the request body and write to the response directly.
     */
    String callback(HttpServletRequest req, HttpServletResponse res);

    Map<String,String> createPayLevelRecharge(MbrLevelModel levelModel, WxPayLevelBO wxPayLevelBO);

    String payLevelCallBack(HttpServletRequest req, HttpServletResponse res);

    Long getSysStoreId(String memberCode);

    /**
     * Has the same parameters and return type as createPayLevelRecharge, so callers can switch
     * between the two without other changes.
     */
    Map<String, String> createPayLevelRechargeNew(MbrLevelModel levelModel, WxPayLevelBO wxPayLevelBO);

    Map<String,String> createIntegralRecharge(CreateRechargeVO vo, WxPayConfigPo configPo);
}
