package com.quatatec.appletserviceimpl.filter;

import java.util.Enumeration;
import java.util.LinkedHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import org.springframework.util.StringUtils;

/**
 * The parameters of a request that its signature covers, in the order the client sent them.
 */
public class HttpUtil {

    /** The JSON body's top-level fields; an empty body gives no parameters. */
    public static LinkedHashMap<String, Object> getBodyParams(RequestWrapper request) {
        String body = request.getBody();
        if (!StringUtils.hasText(body)) {
            return new LinkedHashMap<>();
        }
        return JSON.parseObject(body, new TypeReference<LinkedHashMap<String, Object>>() {
        }, Feature.OrderedField);
    }

    /** The form fields of a url-encoded body, with those of the query string. */
    public static LinkedHashMap<String, Object> getFormParams(RequestWrapper request) {
        return getUrlParams(request);
    }

    /** The query string's parameters; a repeated name keeps its first value. */
    public static LinkedHashMap<String, Object> getUrlParams(RequestWrapper request) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            params.put(name, request.getParameter(name));
        }
        return params;
    }
}
