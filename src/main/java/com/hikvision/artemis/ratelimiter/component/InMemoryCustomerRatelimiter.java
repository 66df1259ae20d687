/*
 * Keeps policy counts in process memory, using one single-entry Guava cache per key, so each
 * instance counts on its own. calcRemainingLimit serialises every key under one lock. It starts a
 * window when the entry is missing or expired; otherwise it increments the count and rebuilds the
 * cache so that its expiry still falls at the window end fixed by windowStart. countByKey reads
 * the same map without taking the lock.
 */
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
     * Maps each key to a cache holding only that key; every counted call replaces the cache with a
     * new one.
     */
    Map<String, Cache<String, Long>> local = new ConcurrentHashMap<>();

    Lock cacheLock = new ReentrantLock();

    /**
     * Start of the current counting window per key, in System.nanoTime() units.
     */
    private final Map<String, Long> windowStart = new ConcurrentHashMap<>();

    @Override
    public Long countByKey(String key) {
        return local.get(key) != null ? local.get(key).getIfPresent(key) : null;
    }

    @Override
    public Long calcRemainingLimit(String key, Long refreshInterval, Long limit) {
        // 使用guava缓存做本地统计
        Long current;
        try {
            cacheLock.lock();
                Cache<String, Long> cached = local.get(key);
                current = cached != null ? cached.getIfPresent(key) : null;
                if (current == null) {
                    // This runs on the first call or after the entry expired. The window
                    // starts here, and the count lapses refreshInterval ms after this call.
                    Cache<String, Long> c = CacheBuilder.newBuilder().expireAfterWrite(
                            refreshInterval, TimeUnit.MILLISECONDS).maximumSize(1L).build();
                    current = 0L;
                    current++;
                    c.put(key, current);
                    local.put(key, c);
                    windowStart.put(key, System.nanoTime());
                } else {
                    current++;
                    // Example: in a 60000 ms window that began 20 s ago, the rebuilt entry expires
                    // in about 40 s, so later calls do not extend the window.
                    long remaining = TimeUnit.MILLISECONDS.toNanos(refreshInterval)
                            - (System.nanoTime() - windowStart.get(key));
                    Cache<String, Long> c = CacheBuilder.newBuilder().expireAfterWrite(
                            Math.max(0L, remaining), TimeUnit.NANOSECONDS).maximumSize(1L).build();
                    c.put(key, current);
                    local.put(key, c);
                }
        } finally {
            cacheLock.unlock();
        }

        // Example with limit 5: the fifth call returns 0 and passes, and the sixth returns -1,
        // which consume rejects; the floor keeps any larger overshoot at -1.
        return Math.max(-1L, limit - current);
    }
}
