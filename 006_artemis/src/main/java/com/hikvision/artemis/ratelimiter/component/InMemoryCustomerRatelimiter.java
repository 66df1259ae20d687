package com.hikvision.artemis.ratelimiter.component;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.stereotype.Component;

@Component
public class InMemoryCustomerRatelimiter implements CustomerRatelimiter{

    /**
     * One single-entry Guava cache per key, so each key expires on its own schedule.
     */
    Map<String, Cache<String, Long>> local = new ConcurrentHashMap<>();

    Lock cacheLock = new ReentrantLock();

    @Override
    public Long countByKey(String key) {
        return local.get(key) != null ? local.get(key).getIfPresent(key) : null;
    }

    @Override
    public Long calcRemainingLimit(String key, Long refreshInterval, Long limit) {
        // 使用guava缓存做本地统计
        Cache<String, Long> cached = local.get(key);
        Long current = cached != null ? cached.getIfPresent(key) : null;
        try {
            cacheLock.lock();
                if (current == null) {
                    // This runs on the first call or after the entry expired. Guava's
                    // expireAfterWrite restarts on every put, so the count lapses only after
                    // refreshInterval ms with no calls.
                    Cache<String, Long> c = CacheBuilder.newBuilder().expireAfterWrite(
                            refreshInterval, TimeUnit.MILLISECONDS).maximumSize(1L).build();
                    current = 0L;
                    current++;
                    c.put(key, current);
                    local.put(key, c);
                } else {
                    current++;
                    local.get(key).put(key, current);
                }
        } finally {
            cacheLock.unlock();
        }

        // The result is floored at -1. For example, limit 3 and current 5 gives -1.
        return Math.max(-1L, limit - current);
    }
}
