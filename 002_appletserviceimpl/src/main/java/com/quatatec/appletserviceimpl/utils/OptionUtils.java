/*
 * Builds a VGRequestHeaderVo for the current HTTP request, copying the "page" header and resolving
 * a source id for it. When the request carries a "sourceid" header, that header is parsed as a
 * numeric trace id and looked up through the trace Feign client. Otherwise the member is loaded by
 * code, and its union id and company id are used to find a trace record. Both paths read the id
 * from the "sourceId" key of the JSON trace value. Header reads go through the injected request,
 * so the method must run while a request is being handled.
 */
package com.quatatec.appletserviceimpl.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.vo.vg.VGRequestHeaderVo;
import com.quatatec.core.facade.interfaces.CoreTraceFeign;
import com.quatatec.core.facade.models.po.TracePO;
import com.quatatec.core.facade.models.po.TraceRecordPO;
import com.quatatec.core.facade.models.vo.TraceRecordVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OptionUtils {

    private static final Logger log = LoggerFactory.getLogger(OptionUtils.class);
    /**
     * Key read from the JSON trace value; the incoming header name is the separate literal
     * "sourceid".
     */
    public static final String SOURCE_ID = "sourceId";

    @Autowired
    private CoreTraceFeign coreTraceFeign;
    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Resource
    private HttpServletRequest request;

    /**
     * Page is always set. Sourceid stays null when no trace is found, the lookup in the header
     * branch fails, or the member is unknown.
     */
    public VGRequestHeaderVo getRequestHeader(String memberCode) {
        log.info("OptionUtils#getRequestHeader#memberCode:{}", memberCode);

        String page = request.getHeader("page");
        String traceId = request.getHeader("sourceid");
        log.info("OptionUtils#getRequestHeader#memberCode:{},page:{},traceId:{}", memberCode, page, traceId);
        VGRequestHeaderVo vgRequestHeaderVo = new VGRequestHeaderVo();
        vgRequestHeaderVo.setPage(page);
        if (StringUtils.isNotBlank(traceId)) {
            // A non-numeric header such as "abc" makes Long.valueOf throw; that throw is caught
            // below along with Feign and JSON errors, so the caller gets a header without sourceid
            // instead of an exception.
            try {
                Long traceIdLong = Long.valueOf(traceId);
                ResponseData<TracePO> tracePOResponseData = coreTraceFeign.selectByTraceId(traceIdLong);
                // Both a success code and non-null data are required before the trace value is
                // parsed.
                if (tracePOResponseData.getCode() == SysResponseEnum.SUCCESS.getCode() && tracePOResponseData.getData() != null) {
                    TracePO data = tracePOResponseData.getData();
                    String traceValue = data.getTraceValue();
                    JSONObject jsonObject = JSON.parseObject(traceValue,JSONObject.class);
                    // If the JSON lacks the sourceId key, getString yields null and sourceid stays
                    // unset.
                    vgRequestHeaderVo.setSourceid(jsonObject.getString(SOURCE_ID));
                }
            } catch (Exception e) {
                log.warn("OptionUtils#getRequestHeader#Exception:{}", e);
            }
        } else {
            // Unlike the trace-id branch, this lookup sits outside any try, so member-service or
            // Feign failures reach the caller.
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setMemberCode(memberCode);
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            MemberInfoModel member = singleMemberModel.getData();
            // An unknown member ends the method early with only page filled in.
            if (member == null) {
                log.info("OptionUtils#getRequestHeader#vgRequestHeaderVo:{}", JSON.toJSONString(vgRequestHeaderVo));
                return vgRequestHeaderVo;
            }
            TraceRecordVo traceRecordVo = new TraceRecordVo();
            traceRecordVo.setUnionId(member.getWxUnionId());
            traceRecordVo.setSysCompanyId(member.getSysCompanyId());
            ResponseData<TraceRecordPO> traceRecordPOResponseData = coreTraceFeign.selectTraceRecord(traceRecordVo);
            log.info("OptionUtils#getRequestHeader#traceRecordPOResponseData:{}", JSON.toJSONString(traceRecordPOResponseData));
            // Only null data is checked here, not the response code.
            if(traceRecordPOResponseData.getData()!=null) {
                String traceValue = traceRecordPOResponseData.getData().getTraceValue();
                JSONObject jsonObject = JSON.parseObject(traceValue,JSONObject.class);
                vgRequestHeaderVo.setSourceid(jsonObject.getString(SOURCE_ID));
            }
        }
        log.info("OptionUtils#getRequestHeader#vgRequestHeaderVo:{}", JSON.toJSONString(vgRequestHeaderVo));
        return vgRequestHeaderVo;
    }

}
