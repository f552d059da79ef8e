/*
 * Serves promotion-channel data to the applet. A GET returns a promotion's detail, scoped to the
 * company and brand in the request headers, and a POST records a QR page view. Both delegate to
 * the channel service. Only the detail lookup checks headers here; the view-record handler passes
 * the whole request on for the service to read.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.quatatec.appletservice.interfaces.MktGeneralizeChannelService;
import com.quatatec.mktcenterservice.models.bo.MktGeneralizePvRecordBo;
import com.quatatec.mktcenterservice.models.vo.MktGeneralizeVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 描述：
 * 推广渠道
 *
 */
@RestController
@RequestMapping("/mktGeneralize")
public class MktGeneralizeChannelController {

    @Autowired
    private MktGeneralizeChannelService mktGeneralizeChannelService;


    /**
     * 根据推广id，获取推广详情
     * @param mktGeneralizeId
     * @return
     */
    @GetMapping("/getGeneralizeVoById")
    ResponseData<MktGeneralizeVo> getGeneralizeVoById(@RequestParam("mktGeneralizeId") Long mktGeneralizeId, HttpServletRequest request){
        String sysCompanyIdStr = request.getHeader("sysCompanyId");
        String sysBrandIdStr = request.getHeader("sysBrandId");
        // If either header is blank (null, empty or whitespace), the call ends with the FAILED
        // code before any parsing. Long.valueOf below then only sees non-blank text, though
        // non-numeric text would still throw NumberFormatException.
        if(StringUtils.isBlank(sysCompanyIdStr)||StringUtils.isBlank(sysBrandIdStr)){
            return new ResponseData<>(SysResponseEnum.FAILED.getCode(),"请求头企业品牌信息获取为空");
        }
        return mktGeneralizeChannelService.getGeneralizeVoById(Long.valueOf(sysCompanyIdStr), Long.valueOf(sysBrandIdStr),mktGeneralizeId);
    }

    @PostMapping("/addQrPvRecord")
    ResponseData<String> addQrPvRecord(@RequestBody MktGeneralizePvRecordBo mktGeneralizePvRecordBo, HttpServletRequest request){
        return mktGeneralizeChannelService.addQrPvRecord(mktGeneralizePvRecordBo, request);
    }
}
