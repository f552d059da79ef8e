/*
 * Extends Spring's Assert with two varargs checks that throw IllegalArgumentException with the
 * given message: one requires every element to be present, the other at least one.
 */
package com.quatatec.appletserviceimpl.utils;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 *重写断言 实现数组判空方法
 */
public class Assert extends org.springframework.util.Assert {

    /**
     * 数组及其每个元素都不允许为空
     * @param message 断言失败时异常信息
     * @param elements  入参数组
     */
    public static void anyElementNotNull(String message, Object... elements){
        notNull(elements, message);

        for (Object o: elements){
            if (o instanceof String){
                // A string must be non-empty, so "" fails but " " passes; other objects only need
                // to be non-null.
                hasLength((String)o, message);
            }
            notNull(o, message);
        }
    }

    /**
     * 不允许全空
     */
    public static void notAllNull(String message, Object... objs){
        //@Param message 断言失败时异常信息
        notNull(objs, message);
        // Returns at the first non-blank string or non-null object. For example, (null, "  ")
        // throws, (null, 0) returns, and an empty array throws.
        for (Object obj : objs) {
            if (obj instanceof String) {
                if (StringUtils.isNotBlank((String)obj)) {
                    return;
                }
            } else {
                if (Objects.nonNull(obj)) {
                    return;
                }
            }
        }

        throw new IllegalArgumentException(message);
    }


}
