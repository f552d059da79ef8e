// Stands in for the maker's helper library (com.quatatec.utils): Redis operations on text keys and values, handed on to Spring Data Redis.
package com.quatatec.utils.redisutils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("unchecked")
public class RedisTemplateServiceImpl<K, V> implements RedisTemplateService<K, V> {

    private final RedisTemplate<K, V> redisTemplate;

    public RedisTemplateServiceImpl(StringRedisTemplate stringRedisTemplate) {
        this.redisTemplate = (RedisTemplate<K, V>) (RedisTemplate<?, ?>) stringRedisTemplate;
    }

    @Override
    public V stringGetStringByKey(K key) {
        return redisTemplate.opsForValue().get(key);
    }

    @Override
    public void stringSetString(K key, V value) {
        redisTemplate.opsForValue().set(key, value);
    }

    @Override
    public void stringSetValueAndExpireTime(K key, V value, long expireMillis) {
        redisTemplate.opsForValue().set(key, value, expireMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean setIfAbsent(K key, V value) {
        return Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(key, value));
    }

    @Override
    public Boolean hasKey(K key) {
        return redisTemplate.hasKey(key);
    }

    @Override
    public void deleteFromRedis(K key) {
        redisTemplate.delete(key);
    }

    @Override
    public void hashPushHashMap(K key, Object hashKey, Object value) {
        redisTemplate.opsForHash().put(key, hashKey, value);
    }

    @Override
    public Object hashGet(K key, Object hashKey) {
        return redisTemplate.opsForHash().get(key, hashKey);
    }

    @Override
    public Map<K, V> hashGetAll(K key) {
        return (Map<K, V>) (Map<?, ?>) redisTemplate.opsForHash().entries(key);
    }
}
