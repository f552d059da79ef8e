package com.quatatec.appletserviceimpl.utils;

import org.springframework.stereotype.Component;

/**
 * The HTTP client bean that the personal-centre controllers inject; calls go through HttpUtil.
 */
@Component
public class HttpClient {
}
