package com.quatatec.appletserviceimpl.utils;

import cn.hutool.extra.spring.SpringUtil;

/**
 * Static access to the application's beans, through Hutool's SpringUtil that the main class scans.
 */
public class SpringContextUtil {

    public static <T> T getBean(Class<T> clazz) {
        return SpringUtil.getBean(clazz);
    }
}
