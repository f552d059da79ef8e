/*
 * Spring MVC handler interceptor, registered as a component, whose preHandle lets every request
 * continue to its handler without examining it.
 */
package com.quatatec.appletserviceimpl.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 拦截器
 */
@Component
public class LoginInterceptor implements HandlerInterceptor {
    private String loginStr = "/applet.api/user/";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Returning false here would stop the request before the handler runs.
        return true;
    }
}
