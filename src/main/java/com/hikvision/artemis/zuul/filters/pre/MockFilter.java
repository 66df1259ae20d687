/*
 * Answers requests whose X-Ca-Key header is "mock" with the API's stored response demo instead of
 * forwarding them. run stops the later filters, sets status 200, and streams the demo text,
 * encoded as UTF-8, as the response body.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.http.HttpServletRequestWrapper;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * MockFilter
 * 用于apimanager 快速mock 功能，appKey为mock时直接返回api的响应demo。
 *
 */
@Component
public class MockFilter extends ArtemisFilter {
    @Autowired
    private ApiInfoService apiInfoService;

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(MockFilter.class);

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.MockFilter.order;
    }

    @Override
    public boolean shouldRun() {
        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequestWrapper request = (HttpServletRequestWrapper) ctx.getRequest();
        // 得到 apiKey
        String appKey = request.getHeader("X-Ca-Key");
        // Comparison is exact and case-sensitive; a missing header gives null, which leads to
        // false.
        if ("mock".equals(appKey)) {
            return true;
        }
        return false;
    }

    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        // 终止后续过滤器的执行
        this.setIsRunFollowedFilters(false);
        // 正常返回状态码200
        ctx.setResponseStatusCode(200);
        // 获取当前API信息
        ApiInfo apiInfo = getApiInfo();
        // Marks the body as not gzip-compressed, since the demo bytes are written uncompressed.
        ctx.setResponseGZipped(false);
        ByteArrayInputStream entity = null;
        try {
            // UTF-8 is always supported by the Java platform, but the checked exception must still
            // be handled; if it were thrown, no body would be set and only the status would
            // remain.
            entity = new ByteArrayInputStream(apiInfo.getResponse().getResDemo().getBytes("utf-8"));
            ctx.setResponseDataStream(entity);
        } catch (UnsupportedEncodingException e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.MOCK_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.MOCK_EXCEPTION.getExplain(), e);
        }
        return null;
    }

}
