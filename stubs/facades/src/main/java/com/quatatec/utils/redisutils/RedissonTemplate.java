// Stands in for the maker's helper library (com.quatatec.utils): distributed locks, handed on to Redisson on the configured Redis.
package com.quatatec.utils.redisutils;

import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.redisson.Redisson;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RedissonTemplate {

    @Value("${spring.redis.host:localhost}")
    private String host;

    @Value("${spring.redis.port:6379}")
    private int port;

    @Value("${spring.redis.password:}")
    private String password;

    private RedissonClient client;

    /** Takes the lock, waiting as long as it takes, and holds it for the given lease at most. */
    public void getRLock(String key, long leaseTime, TimeUnit unit) {
        client().getLock(key).lock(leaseTime, unit);
    }

    /** Tries for the lock for waitSeconds; once taken it is held for leaseSeconds at most. */
    public boolean tryRLock(String key, long waitSeconds, long leaseSeconds) throws InterruptedException {
        return client().getLock(key).tryLock(waitSeconds, leaseSeconds, TimeUnit.SECONDS);
    }

    /** Releases the lock if this thread holds it. */
    public void getRUnLook(String key) {
        RLock lock = client().getLock(key);
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    private synchronized RedissonClient client() {
        if (client == null) {
            Config config = new Config();
            config.useSingleServer().setAddress("redis://" + host + ":" + port)
                    .setPassword(password.isEmpty() ? null : password);
            client = Redisson.create(config);
        }
        return client;
    }

    @PreDestroy
    public synchronized void shutdown() {
        if (client != null) {
            client.shutdown();
        }
    }
}
