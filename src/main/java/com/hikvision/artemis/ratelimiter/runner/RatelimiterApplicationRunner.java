/*
 * Runs once after the Spring context has started, ordered 40 among application runners, and only
 * when a bean named rateQps is defined. It calls refreshFirst to build the QPS limiter. Any
 * exception from that call is logged with the limiter's start-up error code, so application
 * start-up continues. ConditionalOnBean sees only beans already defined when this class is
 * processed, so the rateQps bean must be defined before this configuration is evaluated.
 */
package com.hikvision.artemis.ratelimiter.runner;

import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.ratelimiter.service.RatelimiterService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

/**
 * 服务启动时初始化QPS限流器
 *
 */
@Order(40)
@Configuration
@ConditionalOnBean(name = "rateQps")
public class RatelimiterApplicationRunner implements ApplicationRunner {
    @Autowired
    private RatelimiterService ratelimiterService;

    private final static HikGaLogger logger = HikGaLoggerFactory.getLogger(RatelimiterApplicationRunner.class);

    @Override
    public void run(ApplicationArguments applicationArguments) {
        //加载QPS限流器
        logger.info("start RatelimiterApplicationRunner.");
        try {
            ratelimiterService.refreshFirst();
        } catch (Exception e) {
            //初始化报错也不影响现有服务的启动
            logger.errorWithErrorCode(
                    ErrorCode.ARTEMIS_RATELIMILTER.RATELIMITER_APP_FAILED.getCode(),
                    ErrorCode.ARTEMIS_RATELIMILTER.RATELIMITER_APP_FAILED.getExplain(),
                    e);
        }
    }
}
