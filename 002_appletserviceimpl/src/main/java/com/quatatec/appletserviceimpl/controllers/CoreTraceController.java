/*
 * Exposes the mini-program's trace endpoints, mostly forwarding to the core trace service through
 * CoreTraceFeign. Two flows first turn a QR-code parameter id into a trace id with
 * QRCodeServiceFeign.queryParam, then read or save against that trace id. saveTraceByCode works
 * differently: it looks up the public account by appId, logs the member in through
 * SystemServiceRpc to learn the guide and store, and inserts a new trace whose JSON value records
 * them. Apart from the injected clients, the controller keeps no state.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.vo.TraceRecordMiniVo;
import com.quatatec.centerstageservice.models.vo.WxqyLoginResponseVO;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.core.facade.models.vo.TraceRecordVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.wechatenterprise.service.entity.po.MiniProgramLoginParam;
import com.quatatec.wechatenterprise.service.rpc.SystemServiceRpc;
import com.quatatec.wechatfacade.interfaces.QRCodeServiceFeign;
import com.quatatec.wechatfacade.interfaces.WxPublicServiceFeign;
import com.quatatec.wechatfacade.models.po.WxPublicPO;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/coreTrace")
public class CoreTraceController {

    @Autowired
    private CoreTraceFeign coreTraceFeign;
    @Autowired
    private SystemServiceRpc systemServiceRpc;
    @Autowired
    private WxPublicServiceFeign wxPublicServiceFeign;
    @Autowired
    private QRCodeServiceFeign qrCodeServiceFeign;
    public static final Logger logger = LoggerFactory.getLogger(CoreTraceController.class);

    /**
     * 保存追踪记录
     */
    @RequestMapping(value = "/saveTraceRecord", method = RequestMethod.POST)
    public ResponseData saveTraceRecord(@RequestBody TraceRecordVo vo) {
        logger.info("enter CoreTraceController saveTraceRecord method! ");
        return coreTraceFeign.saveTraceRecord(vo);
    }

    /**
     * 通过paramId获取追踪因子
     */
    @RequestMapping(value = "/getTraceByParamId", method = RequestMethod.GET)
    public ResponseData getTraceByTraceId(@RequestParam("paramId") String paramId) {
        logger.info("enter CoreTraceController getTraceByParamId method! paramId:{}", paramId);
        // A non-numeric paramId ends the request early with a fresh ResponseData, the same bare
        // object returned by the not-found path at the end.
        Long paramIdLong = null;
        try {
            paramIdLong = Long.valueOf(paramId);
        } catch (NumberFormatException e) {
            logger.warn("CoreTraceController#getTraceByTraceId#NumberFormatException#paramId:{}", paramId);
            return new ResponseData();
        }
        // The stored parameter value is read as the trace id. It is used only when the call
        // succeeded and returned non-blank text, e.g. data "1024" becomes trace id 1024.
        ResponseData<String> paramData = qrCodeServiceFeign.queryParam(paramIdLong);
        if (paramData != null && SysResponseEnum.SUCCESS.getCode() == paramData.getCode() && !StringUtils.isBlank(paramData.getData())) {
            // Text that is not a number throws NumberFormatException from this method, since this
            // parse has no catch.
            Long traceId = Long.parseLong(paramData.getData());
            ResponseData<TracePO> tracePOResponseData = coreTraceFeign.selectByTraceId(traceId);
            logger.info("coreTraceFeign#selectByTraceId,res:{}", JSONObject.toJSONString(tracePOResponseData));
            return tracePOResponseData;
        }
        // Reached when the parameter lookup returned null, a non-success code or blank data.
        return new ResponseData();
    }

    /**
     * 微信小程序保存追溯因子
     */
    @RequestMapping(value = "/saveTraceRecordByMini", method = RequestMethod.POST)
    public ResponseData saveTraceRecordByMini(@RequestBody TraceRecordMiniVo vo) {
        // Starts from a default ResponseData whose code the checks below overwrite. The save
        // further down runs only if that code still equals the success code.
        ResponseData responseData = new ResponseData();
        logger.info("enter CoreTraceController saveTraceRecordByMini method: {}", JacksonUtil.bean2Json(vo));
        // The checks do not return early, so when several fail, the last failing one's message is
        // returned; e.g. a missing company id plus a missing paramId yields the paramId message.
        if (vo.getSysCompanyId() == null) {
            responseData.setCode(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode());
            responseData.setMessage("公司id不能为空");
        }
        if (StringUtils.isEmpty(vo.getUnionId())) {
            responseData.setCode(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode());
            responseData.setMessage("unionId不能为空");
        }
        if (vo.getParamId() == null) {
            responseData.setCode(SysResponseEnum.MODEL_FAILED_VALIDATION.getCode());
            responseData.setMessage("微信参数id不能为空");
        }
        if (vo.getParamId() != null && SysResponseEnum.SUCCESS.getCode() == responseData.getCode()) {
            ResponseData<String> paramData = qrCodeServiceFeign.queryParam(vo.getParamId());
            // Only non-empty data is checked here, not paramData's code. With empty data, nothing
            // is saved and the untouched default response is returned.
            if (paramData != null && StringUtils.isNotEmpty(paramData.getData())) {
                Long traceId = Long.parseLong(paramData.getData());
                // The resolved trace id replaces any trace id the client sent, and the whole vo is
                // then passed to saveTraceRecord.
                vo.setTraceId(traceId);
                responseData = coreTraceFeign.saveTraceRecord(vo);
            }
        }
        return responseData;
    }

    /**
     * 微信小程序保存追溯因子
     */
    @RequestMapping(value = "/saveTraceByCode", method = RequestMethod.POST)
    public ResponseData saveTraceByCode(@RequestParam("code") String code, @RequestParam("appId") String appId, @RequestParam(value = "sourceWay", required = false) String sourceWay) {
        logger.info("enter CoreTraceController saveTraceByCode method! ");
        ResponseData responseData = new ResponseData();
        // The appId selects the public account record, which supplies the company and brand ids
        // for both the login call and the saved trace.
        ResponseData<WxPublicPO> WxPublicPoResponseData = wxPublicServiceFeign.getWxPublicPOByAppId(appId);
        WxPublicPO wxPublicPo = WxPublicPoResponseData.getData();
        // A non-success code or null data falls through to the brand-not-found response at the
        // end.
        if (SysResponseEnum.SUCCESS.getCode() == WxPublicPoResponseData.getCode() && WxPublicPoResponseData.getData() != null) {
            MiniProgramLoginParam param = new MiniProgramLoginParam();
            param.setCode(code);
            // Login type is fixed to member, the same as in getStoreGuideByCode.
            param.setType("member");
            param.setSysCompanyId(wxPublicPo.getSysCompanyId());
            param.setSysBrandId(wxPublicPo.getSysBrandId());
            // The login reply carries the guide's staff id and store id, which are written into
            // the trace value.
            ResponseData<WxqyLoginResponseVO> wxqyResponseData = systemServiceRpc.miniProgramLogin(param);
            WxqyLoginResponseVO wxqyLoginResponseVO = wxqyResponseData.getData();
            if (SysResponseEnum.SUCCESS.getCode() == wxqyResponseData.getCode() && wxqyResponseData.getData() != null) {
                // For example, sourceWay "scan" gives
                // {"source_way":"scan","channel":"1","sub_channel":"2","guideId":staff
                // id,"storeId":store id}, with channel and sub_channel always the fixed strings
                // "1" and "2".
                String traceValue = "";
                if (StringUtils.isNotEmpty(sourceWay)) {
                    // sourceWay is JSON-escaped so it cannot break out of its string value
                    traceValue = "{\"source_way\":" + JSONObject.toJSONString(sourceWay) + ",\"channel\":\"1\",\"sub_channel\":\"2\",\"guideId\":\"" + wxqyLoginResponseVO.getSysStaffId() + "\",\"storeId\":\"" + wxqyLoginResponseVO.getSysStoreId() + "\"}";
                } else {
                    // Without sourceWay the source defaults to wxqyGuide2friend. Because of string
                    // concatenation, a null staff or store id becomes the text null inside its
                    // quotes.
                    traceValue = "{\"source_way\":\"wxqyGuide2friend\",\"channel\":\"1\",\"sub_channel\":\"2\",\"guideId\":\"" + wxqyLoginResponseVO.getSysStaffId() + "\",\"storeId\":\"" + wxqyLoginResponseVO.getSysStoreId() + "\"}";
                }
                TracePO po = new TracePO();
                po.setTraceValue(traceValue);
                // The creation date is the server's current time, and insertTrace's response is
                // returned as is.
                po.setCreateDate(new Date());
                po.setSysCompanyId(wxPublicPo.getSysCompanyId());
                po.setBrandId(wxPublicPo.getSysBrandId());
                return coreTraceFeign.insertTrace(po);
            } else {
                // On a failed login nothing is inserted; FAILED is returned and the code is
                // logged.
                logger.info("调企微查询导购门店信息失败，code:{}", code);
                responseData.setMessage("调企微查询导购门店信息失败");
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                return responseData;
            }
        }
        // Reached only when the appId lookup gave a non-success code or null data.
        logger.info("根据appid 未查询到企业品牌 appid:{}", appId);
        responseData.setMessage("根据appid 未查询到企业品牌");
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        return responseData;
    }


    /**
     * 保存 Trace
     */
    @RequestMapping(value = "/insertTrace", method = RequestMethod.POST)
    public ResponseData insertTrace(@RequestBody TracePO vo) {
        logger.info("enter CoreTraceController insertTrace method! vo:{}", JSONObject.toJSONString(vo));
        // The TracePO is forwarded without any checks, unlike saveTraceByCode, which builds its
        // own.
        return coreTraceFeign.insertTrace(vo);
    }

    /**
     * 获取微信导购信息
     */
    @RequestMapping(value = "/getStoreGuideByCode", method = RequestMethod.POST)
    public ResponseData<WxqyLoginResponseVO> getStoreGuideByCode(@RequestParam("code") String code, @RequestParam("sysCompanyId") Long sysCompanyId, @RequestParam("sysBrandId") Long sysBrandId) {
        logger.info("CoreTraceController getStoreGuideByCode ");
        // Sends the same login request as saveTraceByCode, but the company and brand ids come from
        // the caller instead of an appId lookup. The login response is returned unchanged.
        MiniProgramLoginParam param = new MiniProgramLoginParam();
        param.setCode(code);
        param.setType("member");
        param.setSysCompanyId(sysCompanyId);
        param.setSysBrandId(sysBrandId);
        return systemServiceRpc.miniProgramLogin(param);
    }
}
