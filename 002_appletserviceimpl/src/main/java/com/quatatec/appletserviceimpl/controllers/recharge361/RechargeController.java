/*
 * Exposes two POST endpoints that pass a member recharge query and the raw servlet request
 * straight to the injected service and return its wrapped result unchanged. Neither handler
 * validates or transforms anything itself; both share the single service field.
 */
package com.quatatec.appletserviceimpl.controllers.recharge361;

import com.quatatec.appletservice.interfaces.Recharge361.Recharge361Service;
import com.quatatec.appletservice.models.bo.MbrRechargeRecordBo;
import com.quatatec.appletservice.models.vo.RechargeCardList361ResponseVo;
import com.quatatec.appletservice.models.vo.RechargeRecordList361ResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
* <p>Description: 管理会员充值记录</p>
*/
@RestController
@RequestMapping(value = "/memberRecharge361", method = RequestMethod.POST)
public class RechargeController {

    /**
     * Spring injects this before any request is handled; because the injection is required by
     * default, the application context fails to start if no matching service bean exists.
     */
    @Autowired
    private Recharge361Service recharge361Service;

    /**
     * 宠物卡充值-卡内充值信息查询
     * @param mbrRechargeRecordBo
     * @return ResponseData<RechargeCardList361ResponseVo>
     */
    @RequestMapping(value = "/getCardNoRechargeList", method = RequestMethod.POST)
    public ResponseData<RechargeCardList361ResponseVo> getCardNoRechargeList(MbrRechargeRecordBo mbrRechargeRecordBo, HttpServletRequest request) {
        // With no body annotation, Spring binds the record object from request parameters such as
        // form or query fields, not from a JSON body.
        return recharge361Service.getCardNoRechargeList(mbrRechargeRecordBo, request);
    }

    /**
     * 宠物卡充值-卡内充值记录查询
     * @param mbrRechargeRecordBo
     * @return ResponseData<RechargeRecordList361ResponseVo>
     */
    @RequestMapping(value = "/getRechargeRecordListByPetCard", method = RequestMethod.POST)
    public ResponseData<RechargeRecordList361ResponseVo> getCardNoRechargeRecordList(MbrRechargeRecordBo mbrRechargeRecordBo, HttpServletRequest request) {
        // The mapped path differs from the Java method name, so clients call
        // getRechargeRecordListByPetCard while the service method is named
        // getCardNoRechargeRecordList.
        return recharge361Service.getCardNoRechargeRecordList(mbrRechargeRecordBo, request);
    }


}
