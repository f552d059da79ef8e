/*
 * Serves graphic lookups and records which member viewed a graphic, both by forwarding to
 * appletGraphicServiceRpc. selectById changes only the status code of the result. record first
 * resolves the member from Redis using the quatatecSessionId header. It then reads brand and
 * company ids from headers and builds the statistic object it sends to the service.
 */
package com.quatatec.appletserviceimpl.controllers;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.quatatec.fitmentservice.models.Rpc.AppletGraphicServiceRpc;
import com.quatatec.fitmentservice.models.po.AppletGraphicPO;
import com.quatatec.fitmentservice.models.po.AppletGraphicStatisticPO;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description:  图文
 */
@RestController
@RequestMapping(value = "/graphic")
public class GraphicController {
    private static final Logger log = LoggerFactory.getLogger(GraphicController.class);
    @Autowired
    private AppletGraphicServiceRpc appletGraphicServiceRpc;
    @Autowired
    private RedisTemplateServiceImpl<String,String> redisTemplateService;

    /**
     * 根据id查询图文信息
     * @param graphicId
     * @return
     */
    @RequestMapping(value = "/selectById" , method = RequestMethod.GET)
    @ApiOperation(value = "图文查询")
    public ResponseData<AppletGraphicPO> selectById(@RequestParam Long graphicId){
        log.info("进入GraphicController层selectById方法 参数：graphicId=" +graphicId);
        ResponseData<AppletGraphicPO> responseData = appletGraphicServiceRpc.selectById(graphicId);
        // A success code of 200 from the service is rewritten to 0 before returning; a null result
        // or any other code, e.g. 500, is passed back unchanged.
        if (responseData!=null && responseData.getCode()==200)
            responseData.setCode(0);
        return responseData;
    }

    @ApiOperation(value = "添加会员图文查询记录")
    @RequestMapping(value = "/record", method = RequestMethod.POST)
    public ResponseData record(HttpServletRequest request, @RequestParam Long graphicId) {
        ResponseData responseData = null;
        log.info("进入GraphicController层record方法 参数：graphicId="+graphicId);
        //从redis中获取会员号
        String quatatecSessionId = request.getHeader("quatatecSessionId");
        // The Redis key is the session id with "memberCode" appended, e.g. abc123 gives
        // abc123memberCode; if the header is missing, string concatenation yields nullmemberCode.
        String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");
        // A blank or absent member code ends the request with code -100 before any header parsing
        // or service call.
        if (StringUtils.isBlank(memberCode)) {
            responseData = new ResponseData(-100, "会员为空");
            return responseData;
        }

        // Long.valueOf throws NumberFormatException when either header is missing or not numeric,
        // so both must be present once a member has been found.
        Long sysBrandId = Long.valueOf(request.getHeader("sysBrandId"));
        Long sysCompanyId = Long.valueOf(request.getHeader("sysCompanyId"));
        AppletGraphicStatisticPO appletGraphicStatisticPO = new AppletGraphicStatisticPO();
        appletGraphicStatisticPO.setMemberCode(memberCode);
        appletGraphicStatisticPO.setGraphicId(graphicId);
        appletGraphicStatisticPO.setSysBrandId(sysBrandId);
        appletGraphicStatisticPO.setSysCompanyId(sysCompanyId);
        // The service's response is returned as-is, without the 200-to-0 remapping done in
        // selectById.
        responseData = appletGraphicServiceRpc.record(appletGraphicStatisticPO);
        return responseData;
    }
}
