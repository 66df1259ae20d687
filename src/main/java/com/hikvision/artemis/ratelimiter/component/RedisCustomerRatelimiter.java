/*
 * Stores policy counts in Redis so that all instances share them. calcRemainingLimit increments
 * the key atomically and sets its TTL to the window length only on the first increment, so each
 * window runs from the first call. countByKey reads the raw value.
 */
package com.hikvision.artemis.ratelimiter.component;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.BoundValueOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisCustomerRatelimiter implements CustomerRatelimiter {

    @Autowired
    private RedisTemplate redisTemplate;

    @Override
    public Long calcRemainingLimit(String key, Long refreshInterval, Long limit) {
        // 累加1 的操作
        Long current = redisTemplate.boundValueOps(key).increment(1L);
        // 当前请求为该桶的首次计数，将桶的TTL置为刷新周期
        if(current.equals(1L)){
            redisTemplate.boundValueOps(key).expire(refreshInterval, TimeUnit.MILLISECONDS);
        }
        // int -》 long 需要对比的地方比如调用次数 阈值 都用long
        return Math.max(-1L, limit - current);
    }

    @Override
    public Long countByKey(String key) {
        BoundValueOperations<String, Integer> operations = redisTemplate.boundValueOps(key);
        // Returns null when the key is absent or expired, which consume treats as no calls so far.
        return operations.get() != null ? Long.valueOf(operations.get()) : null;
    }
}
