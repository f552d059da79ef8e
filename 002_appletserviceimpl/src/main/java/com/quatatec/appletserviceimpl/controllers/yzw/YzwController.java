/*
 * Exposes two POST endpoints that each take a JSON request body, pass it along with the raw
 * servlet request to the injected YzwService, and return that service's ResponseData unchanged as
 * the response body. The controller keeps no state beyond the service reference and does no
 * checking or conversion of its own.
 */
package com.quatatec.appletserviceimpl.controllers.yzw;

import com.quatatec.appletservice.interfaces.yzw.YzwService;
import com.quatatec.connectorservice.entity.yzw.RechargeCardInfoRequestVo;
import com.quatatec.connectorservice.entity.yzw.RechargeCardInfoResponseVo;
import com.quatatec.connectorservice.entity.yzw.RechargeRecordInfoRequestVo;
import com.quatatec.connectorservice.entity.yzw.RechargeRecordInfoResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level path is joined to each handler path, so the card lookup answers at
 * /yzwRecharge/getRechargeCards.
 */
@RestController
@RequestMapping(value = "/yzwRecharge", method = RequestMethod.POST)
public class YzwController {
    @Autowired
    private YzwService yzwService;

    //根据会员编号查询会员可用余额
    @RequestMapping(value = "/getRechargeCards", method = RequestMethod.POST)
    @ResponseBody
    ResponseData<List<RechargeCardInfoResponseVo> > getRechargeCards(@RequestBody RechargeCardInfoRequestVo requestVo,
            HttpServletRequest request){
        // The servlet request is forwarded as is, so the service reads anything beyond the body
        // from it.
        ResponseData<List<RechargeCardInfoResponseVo> > responseData= yzwService.getRechargeCards(requestVo,request);
        return responseData;
    }

    //根据会员编号以及充值卡类别 获取充值记录
    @RequestMapping(value = "/getRechargeRecordsInfo", method = RequestMethod.POST)
    @ResponseBody
    ResponseData<List<RechargeRecordInfoResponseVo> > getRechargeRecordsInfo(@RequestBody RechargeRecordInfoRequestVo requestVO,
            HttpServletRequest request){
        // Whatever ResponseData the service builds becomes the JSON body directly.
        ResponseData<List<RechargeRecordInfoResponseVo> > responseData= yzwService.getRechargeRecordsInfo(requestVO,request);
        return responseData;
    }

}
