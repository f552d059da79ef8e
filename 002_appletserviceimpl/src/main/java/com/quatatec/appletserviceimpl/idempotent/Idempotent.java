package com.quatatec.appletserviceimpl.idempotent;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法幂等处理注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Idempotent {
    /**
     * 幂等标识，用于构建缓存 key
     *
     * @return
     */
    String value();

    /**
     * 距离上一次执行时获得锁持有时间
     *
     * 单位：ms
     */
    long expireMillis();

    /**
     * 幂等类型
     *
     * @return
     */
    String type() default "";
}
