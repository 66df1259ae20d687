/*
 * Applies a per-API requests-per-second limit using Guava RateLimiter buckets that RateQps holds,
 * keyed by the API id as a string. Only APIs with a qps value run it. If no bucket exists for the
 * API the request passes; otherwise a request that cannot take a permit at once gets an error
 * response carrying the configured limit.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.google.common.util.concurrent.RateLimiter;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.qps.RateQps;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 按QPS限流的过滤器
 *
 */
@Component
public class RatelimiterQpsFilter extends ArtemisFilter {
    
    private static final HikGaLogger logger = HikGaLoggerFactory
            .getLogger(RatelimiterQpsFilter.class);
    
    @Autowired
    private RateQps rateQps;
    
    @Override
    public boolean shouldRun() {
        
        ApiInfo apiInfo = getApiInfo();
        if (apiInfo != null && apiInfo.getQps() != null) {
            return true;
        }
        return false;
    }
    
    @Override
    public String filterType() {
        return "pre";
    }
    
    @Override
    public int filterOrder() {
        return FilterOrder.RatelimiterQpsFilter.order;
    }
    
    @Override
    public Object run() {
        
        RateLimiter bucket = rateQps.getBucket(getApiInfo().getApiId().toString());
        if (bucket == null) {
            return null;
        }
        // tryAcquire() with no timeout returns immediately instead of waiting for a permit, so
        // excess calls are refused rather than delayed.
        if (!bucket.tryAcquire()) {
            Map<String, Object> data = new LinkedHashMap<>();
            // For example, qps 50 reports "50 qps" in the response data.
            data.put("limit", getApiInfo().getQps() + " qps");
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.CALL_EXCEED_LIMITS.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.CALL_EXCEED_LIMITS.getExplain(), data,
                    RequestContext.getCurrentContext());
        }
        return null;
    }
}
