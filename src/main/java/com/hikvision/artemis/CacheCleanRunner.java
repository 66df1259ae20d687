/*
 * At startup, deletes every Redis key matching artemis:cache:* so entries cached by an earlier run
 * are gone before other runners execute. It runs before the runner ordered 30. Any Redis error is
 * logged with an error code and startup continues.
 */
package com.hikvision.artemis;

import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.Serializable;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Order(9)
@Component
public class CacheCleanRunner implements ApplicationRunner {
    public static final HikGaLogger log = HikGaLoggerFactory.getLogger(CacheCleanRunner.class);

    public static final String CACHE_KEY_PATTERN = "artemis:cache:*";

    @Autowired
    private RedisTemplate redisTemplate;

    @Override
    public void run(ApplicationArguments args) {
        log.info("start clean cache ...");
        try {
            // RedisTemplate.keys issues a KEYS pattern match over the whole keyspace and returns
            // all matches at once.
            Set<Serializable> keys= redisTemplate.keys(CACHE_KEY_PATTERN);
            for(Object s : keys){
                // Deletes one key per call. An exception partway through leaves later keys in
                // place and is caught below.
                redisTemplate.delete(s);
            }
            log.info("clean cache successfully...");
        } catch (Exception e) {
            log.errorWithErrorCode(ErrorCode.ARTEMIS_ROOT.CACHE_CLEAN_ERROR.getCode(), ErrorCode.ARTEMIS_ROOT.CACHE_CLEAN_ERROR.getExplain(), e);
        }
    }
}
