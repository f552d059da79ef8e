/*
 * Checks a signature on incoming requests before they reach the rest of the chain, and counts page
 * views for signed-in members. Each request is wrapped in RequestWrapper and passed straight on if
 * it carries the gateway pass header without a signature, if its URI contains a configured ignore
 * fragment, or if its signature is empty or equals the configured ignore value. Otherwise
 * parameters are read by HTTP method and checked with ParamAuthUtil against the configured secret
 * key. Accepted requests are marked with the pass header and may trigger one pv call per Redis key
 * lifetime; rejected ones get a JSON error with status 500.
 */
package com.quatatec.appletserviceimpl.filter;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.appletservice.models.vo.vg.VGRequestHeaderVo;
import com.quatatec.appletserviceimpl.utils.OptionUtils;
import com.quatatec.mktcenterservice.models.vg.VGContentVo;
import com.quatatec.mktcenterservice.rpc.ContentServiceRpc;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 *
 * @Description 参数签名授权权限
 */
@Component
@Slf4j
public class ParamAuthFilter implements Filter {

    public static final String page = "page";
    public static final String sourceid = "sourceid";

    /**
     * Name of the header that carries the signature; when it is missing or empty, no verification
     * is attempted.
     */
    private static final String authorizationSign = "authorizationSign";

    /**
     * Serves as both the header name and its expected value: a request counts as gateway-marked
     * only when this header equals this same string, and accepted requests get it set the same
     * way.
     */
    private static final String authorizationSignPass = "authorizationSignPass";

    /**
     * Compared with equals, so a content type with parameters appended, such as a charset suffix,
     * does not match and is parsed as a body instead.
     */
    private static final String contentTypeForm = "application/x-www-form-urlencoded";

    @Autowired
    private ParamAuthProperties paramAuthProperties;

    /**
     * Prefix of the Redis key that stops the same member and page from being counted twice while
     * the key lives.
     */
    private static final String CONTENT_PV_IDEMPOTENT_KEY = "CONTENT_PV_IDEMPOTENT_KEY";

    private static final String CONCAT = "_";

    @Autowired
    private RedisTemplateServiceImpl<String , String> redisTemplateService;

    @Autowired
    private ContentServiceRpc contentServiceRpc;

    @Autowired
    private OptionUtils optionUtils;

    /**
     * Holds no setup of its own beyond a log line.
     */
    @Override
    public void init(FilterConfig filterConfig) {
        log.info("ParamSignAuthFilter#init");
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        /*authorizationSign存在不为空的时候验签
        获得body，url
        再判断 验签*/
        HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;
        //将原始请求对象封装成我们自定义的RequestWrapper
        RequestWrapper requestWrapper = new RequestWrapper(httpRequest);
        log.info("ParamSignAuthFilter#doFilter#httpRequest.getRequestURI():{}", httpRequest.getRequestURI());
        //网关标记只在未带签名时放行，带了签名的请求一律验签
        if (authorizationSignPass.equals(requestWrapper.getHeader(authorizationSignPass)) && StringUtils.isEmpty(requestWrapper.getHeader(authorizationSign))){
            log.info("ParamSignAuthFilter#doFilter gateway request");
            filterChain.doFilter(requestWrapper, servletResponse);
            return;
        }else if(!CollectionUtils.isEmpty(paramAuthProperties.getIgnoreSignUri())) {
                Set<String> uriSet = new HashSet<>(paramAuthProperties.getIgnoreSignUri());
                String requestUri = httpRequest.getRequestURI();
                boolean isMatch = false;
                for (String uri : uriSet) {
                    // Substring match, not equality: a configured "/open" matches both
                    // "/open/list" and "/api/open/x".
                    isMatch = requestUri.contains(uri);
                    if (isMatch) {
                        break;
                    }
                }
                log.info("ParamSignAuthFilter#doFilter getRequestURI:{},isMatch:{}", requestUri, isMatch);
                if (isMatch) {
                    requestWrapper.putHeader(authorizationSignPass,authorizationSignPass);
                    filterChain.doFilter(requestWrapper, servletResponse);
                    return;
                }
        }
        String sign = requestWrapper.getHeader(authorizationSign);
        // Requests with no signature, or with the configured bypass value as their signature, skip
        // verification but are still marked as passed.
        if (StringUtils.isEmpty(sign)||(!StringUtils.isEmpty(paramAuthProperties.getIgnoreSign())&&paramAuthProperties.getIgnoreSign().equals(sign))){
            requestWrapper.putHeader(authorizationSignPass,authorizationSignPass);
            filterChain.doFilter(requestWrapper, servletResponse);
            return;
        }
        //开始验签
        boolean accept = true;
        LinkedHashMap paramMap = null;
        // The method picks where the signed parameters come from: the body or form for POST, PUT
        // and DELETE, and the query string for GET.
        switch (requestWrapper.getMethod()) {
            case "POST":
            case "PUT":
            case "DELETE":
                // http body params
                if (contentTypeForm.equals(requestWrapper.getContentType())) {
                    paramMap = HttpUtil.getFormParams(requestWrapper);
                } else {
                    paramMap = HttpUtil.getBodyParams(requestWrapper);
                }
                // The parameters, the shared secret and the caller's signature go to
                // ParamAuthUtil; a false result leads to the error response below.
                accept = ParamAuthUtil.verifySign(paramMap,paramAuthProperties.getSecretKey(),sign);
                break;
            case "GET":
                // http url params
                paramMap = HttpUtil.getUrlParams(requestWrapper);
                accept = ParamAuthUtil.verifySign(paramMap,paramAuthProperties.getSecretKey(),sign);
                break;
            default:
                break;
        }
        if (accept){
            requestWrapper.putHeader(authorizationSignPass,authorizationSignPass);
            //pv统计
            String quatatecSessionId = requestWrapper.getHeader("quatatecSessionId");
            if (!StringUtils.isEmpty(quatatecSessionId)){
                // The member code is stored under the session id with "memberCode" appended, so
                // session "abc" is looked up as "abcmemberCode".
                String memberCode = redisTemplateService.stringGetStringByKey(quatatecSessionId + "memberCode");

                String page = requestWrapper.getHeader("page");
                // A view is counted only when the session maps to a member and the request names a
                // page.
                if (!StringUtils.isEmpty(memberCode) && !StringUtils.isEmpty(page)) {

                    VGRequestHeaderVo requestHeader = optionUtils.getRequestHeader(memberCode);
                    VGContentVo vgContentVo = new VGContentVo();
                    vgContentVo.setMemberCode(memberCode);
                    // Page and sourceid come from the header object that optionUtils builds for
                    // the member, not from the page header read just above.
                    vgContentVo.setPage(requestHeader.getPage());
                    vgContentVo.setSourceid(requestHeader.getSourceid());
                    String redisKey = generatePvRedisKey(vgContentVo);
                    log.info("ParamAuthFilter#pv#redisKey:{}", redisKey);
                    // Only the first request for a member and page while the key exists calls pv;
                    // later ones within the expiry are skipped.
                    if (!redisTemplateService.hasKey(redisKey)){
                        log.info("ParamAuthFilter#pv#repeat");
                        // The key is written before the pv call, so a second request that arrives
                        // while that call is still running finds the key and does not count again.
                        redisTemplateService.stringSetValueAndExpireTime(redisKey, redisKey,5000L);
                        contentServiceRpc.pv(vgContentVo);
                    }
                }
            }
            filterChain.doFilter(requestWrapper, servletResponse);
        }else {
            // The chain is not called, so a request that fails verification ends here with the
            // error body.
            returnFail("网络繁忙，请稍后重试",(HttpServletResponse) servletResponse);
            return;
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Writes a JSON ResponseData with the FAILED code and the given message, sets status 500 and
     * closes the writer.
     */
    private void returnFail(String msg, HttpServletResponse response) throws IOException {
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType("application/json; charset=utf-8");
        response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        PrintWriter out = response.getWriter();
        ResponseData responseData = new ResponseData();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        responseData.setMessage(msg);
        String result = JSONObject.toJSONString(responseData);
        out.println(result);
        out.flush();
        out.close();
    }

    /**
     * 生成pv统计redis key
     * @param vo
     * @return
     */
    private  String generatePvRedisKey(VGContentVo vo){
        // Joins prefix, member code and page with underscores; member "M1" on page "home" gives
        // "CONTENT_PV_IDEMPOTENT_KEY_M1_home".
        return CONTENT_PV_IDEMPOTENT_KEY.concat(CONCAT).concat(vo.getMemberCode()).concat(CONCAT).concat(vo.getPage());
    }
}
