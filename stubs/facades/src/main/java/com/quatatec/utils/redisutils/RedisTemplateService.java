// Stands in for the maker's helper library (com.quatatec.utils): the Redis operations that callers use.
package com.quatatec.utils.redisutils;

import java.util.Map;

public interface RedisTemplateService<K, V> {

    V stringGetStringByKey(K key);

    void stringSetString(K key, V value);

    /** Sets the value, which expires after the given milliseconds. */
    void stringSetValueAndExpireTime(K key, V value, long expireMillis);

    boolean setIfAbsent(K key, V value);

    Boolean hasKey(K key);

    void deleteFromRedis(K key);

    void hashPushHashMap(K key, Object hashKey, Object value);

    Object hashGet(K key, Object hashKey);

    Map<K, V> hashGetAll(K key);
}
