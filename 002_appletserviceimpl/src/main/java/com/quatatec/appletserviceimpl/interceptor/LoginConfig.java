/*
 * Registers a new LoginInterceptor at order 1 through the WebMvcConfigurer hook; because no path
 * patterns are given, it applies to every handled request path.
 */
package com.quatatec.appletserviceimpl.interceptor;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@SpringBootConfiguration
public class LoginConfig implements WebMvcConfigurer {
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new LoginInterceptor()).order(1);
    }

}
