/*
 * Rejects repeated calls to methods marked @Idempotent within a time window, using Redis as a
 * shared marker store. Around each call it builds a key from the annotation's value, the method
 * and its arguments, with servlet and multipart arguments replaced by fixed words. It then tries
 * to claim that key. If the key already exists, it answers with code 100 and never runs the
 * method. Otherwise it sets the key's lifetime from expireMillis and runs the method. The aspect
 * is only registered when RedisTemplate is on the classpath.
 */
package com.quatatec.appletserviceimpl.idempotent;

import com.alibaba.fastjson.JSON;
import com.quatatec.utils.redisutils.RedisTemplateService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.lang.reflect.Method;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * desc: 方法幂等处理
 */
@Component
@Aspect
@ConditionalOnClass(RedisTemplate.class)
public class IdempotentAspect {

    private static final Logger log = LoggerFactory.getLogger(IdempotentAspect.class);

    /**
     * Keys look like "idempotent_<value>_<generated part>", for example "idempotent_signup_..."
     * when value is "signup".
     */
    private static final String KEY_TEMPLATE = "idempotent_%s";

    /**
     * 管理 StringRedis
     */
    @Autowired
    private RedisTemplateService<String,String> stringRedisTemplate;

    /**
     * Matches any method carrying the Idempotent annotation; the annotation is read again from the
     * Method inside the advice.
     */
    @Pointcut("@annotation(com.quatatec.appletserviceimpl.idempotent.Idempotent)")
    public void executeIdempotent() {

    }

    /**
     * 方法幂等逻辑
     *
     * @param joinPoint
     * @return
     */
    @Around("executeIdempotent()")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {

        // The annotation is read from the signature's Method, which for interface-based proxies
        // can be the declared method rather than the implementation.
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        Idempotent idempotent = method.getAnnotation(Idempotent.class);

        // type is read but takes no part in building the key.
        String type = idempotent.type();
        Object[] args = joinPoint.getArgs();

        // 用消除参数特性，不关注此类参数
        Object[] print = new Object[args.length];
        // Request, response and upload objects are replaced so that the key and the log output
        // depend only on the other arguments. Two calls differing only in those objects therefore
        // count as the same request.
        for (int i = 0; i < args.length; i++) {

            if (args[i] instanceof ServletRequest) {
                print[i] = "ServletRequest";
            } else if (args[i] instanceof ServletResponse) {
                print[i] = "ServletResponse";
            } else if (args[i] instanceof MultipartFile) {
                print[i] = "MultipartFile";
            } else {
                print[i] = args[i];
            }
        }

        // The generated part depends on the method and the sanitized arguments, so the same
        // arguments to the same method map to the same key.
        String key = String.format(KEY_TEMPLATE, idempotent.value() + "_" + IdempotentKeyUtil.generate(method, print));

        // set cache to redis only if absent, in one step, so that of two identical requests only one passes
        boolean absent = stringRedisTemplate.setIfAbsent(key, key);

        // repeat request
        if (!absent) {

            // Only repeated requests are logged, with the sanitized arguments serialized to JSON.
            log.info("IdempotentAspect # joinPoint.getArgs():{}", JSON.toJSONString(print));

            // This object is returned in place of the method's own result, so it only fits methods
            // whose return type can hold a ResponseData.
            ResponseData responseData=new ResponseData();
            responseData.setCode(100);
            responseData.setMessage("操作频繁，请稍后重试");
            return responseData;
        }

        // give the cache its expiry
        stringRedisTemplate.stringSetValueAndExpireTime(key, key, idempotent.expireMillis());

        // The key is left to expire rather than removed after the call, so a second identical call
        // is rejected until expireMillis has passed, even if the first one finished or failed.
        return joinPoint.proceed();
    }

}
