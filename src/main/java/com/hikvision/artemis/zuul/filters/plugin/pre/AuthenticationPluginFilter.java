/*
 * Authenticates requests to APIs that have authentication enabled, using the loaded
 * AuthenticationPlugin instances. At startup they are sorted by descending order(). For each
 * request the filter reads the body (except for GET and HEAD) and builds a RequestParameter. It
 * then resolves a single gateway consumer, whose app key and secret it places in the PluginContext
 * for the plugins to use. The first plugin that accepts the request decides the outcome. On
 * success the consumer is recorded in the RequestContext under "apiConsumer" and the call
 * statistic, and the following filters are allowed to run again.
 */
package com.hikvision.artemis.zuul.filters.plugin.pre;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.filters.plugin.PluginUtils;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.filters.plugin.exception.PluginException;
import com.hikvision.artemis.zuul.plugin.core.ConsumerInfo;
import com.hikvision.artemis.zuul.plugin.core.HttpMethod;
import com.hikvision.artemis.zuul.plugin.core.PluginContext;
import com.hikvision.artemis.zuul.plugin.pre.AuthenticationPlugin;
import com.hikvision.artemis.zuul.plugin.pre.RequestParameter;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;
import com.netflix.zuul.http.HttpServletRequestWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * 认证扩展过滤器
 *
 */
@Component
public class AuthenticationPluginFilter extends ArtemisFilter {

    private static final HikGaLogger logger = HikGaLoggerFactory
            .getLogger(AuthenticationPluginFilter.class);

    @Autowired
    private ZuulPluginLoader zuulPluginLoader;

    @Autowired
    private ProxyRequestHelper helper;

    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;

    /**
     * Consumer name looked up first. When no consumer has this name, the consumer with the lowest
     * cId is used instead.
     */
    private String default_consumer = "authentication";

    private List<AuthenticationPlugin> plugins;

    /**
     * Holds the consumer once one is found, so later requests skip the service lookups. A missing
     * consumer is never cached, so the lookup is retried on each request until one exists.
     */
    private volatile ApiConsumerInfo cache;

    @PostConstruct
    public void init() {
        plugins = zuulPluginLoader.getPlugins(AuthenticationPlugin.class);
        // The comparator compares v against e, so higher order values come first. For example,
        // orders 1, 5 and 3 run as 5, 3, 1.
        plugins.sort(
                (e, v) -> Integer.compare(v.order(), e.order()));
    }

    @Override
    public boolean shouldRun() {
        if (plugins.isEmpty()) {
            return false;
        }
        ApiInfo apiInfo = getApiInfo();
        // Runs only for APIs whose authentication mode is on.
        return apiInfo.getAuthenticationMode();
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.AuthenticationPluginFilter.order;
    }

    @Override
    public Object run() throws ZuulException {

        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequestWrapper request = (HttpServletRequestWrapper) ctx.getRequest();
        HttpMethod method = HttpMethod.valueOf(request.getMethod());

        // GET and HEAD requests have no body to read
        InputStream bodyStream = null;
        RequestParameter requestParameter = null;
        // Only methods other than GET and HEAD have their body read. If that read returns null,
        // the filter stops without building any response.
        if (!(HttpMethod.GET.equals(method) || HttpMethod.HEAD.equals(method))) {
            bodyStream = getRequestBody(ctx.getRequest());
            if (bodyStream == null) {
                return null;
            }
        }

        try {
            requestParameter = PluginUtils
                    .buildRequestParam(getHeadParam(helper), getQueryParam(helper), ctx, bodyStream);
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(),
                    "Read inputstream of request error.", e);
            buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode(),
                    ErrorCode.SYSTEM_ERROR.getExplain(), ctx);
            return null;
        }
        // Without any consumer, the request is answered with CONSUMER_NOT_EXIST and no plugin
        // runs.
        ApiConsumerInfo consumerInfo = getConsumer();
        if (consumerInfo == null) {
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(),
                    "Consumer inexistence!", ctx);
            return null;
        }
        // Must happen before the plugin loop, because plugins read the consumer credentials from
        // the PluginContext.
        setConsumerForPluginContext(consumerInfo);
        // Plugins whose shouldRun rejects the request are skipped. If all of them decline, the
        // method returns without changing the request.
        for (AuthenticationPlugin auth : plugins) {
            boolean valid = false;
            try {
                if (!auth.shouldRun(requestParameter)) {
                    continue;
                }
                // Following filters are blocked before authenticate is called. Only a successful
                // result turns them back on.
                setIsRunFollowedFilters(false);
                valid = auth.authenticate(requestParameter);
            } catch (Throwable e) {
                throw new PluginException(e, auth.pluginName(), auth.pluginId());
            }
            // A failed plugin builds an AUTHENTICATION_FAILED response, and the loop then moves on
            // to the next plugin instead of returning.
            if (valid) {
                ctx.set("isAuthenticated", true);
                setIsRunFollowedFilters(true);
                postSuccessfullAuth(consumerInfo);
                return null;
            } else {
                buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.AUTHENTICATION_FAILED.getCode(),
                        ErrorCode.ARTEMIS_NETFLIX_CORE.AUTHENTICATION_FAILED.getExplain(), ctx);
            }
        }

        return null;
    }

    /**
     * Resolves the consumer in up to two steps: first by name, then by the first page entry of
     * size 1 sorted by ascending cId.
     */
    private ApiConsumerInfo getConsumer() {

        if (cache != null) {
            return cache;
        }

        ApiConsumerInfo consumer = apiConsumerInfoService.findByCName(default_consumer);
        if (consumer == null) {
            Page<ApiConsumerInfo> page = apiConsumerInfoService
                    .findAllApiConsumer(new PageRequest(0, 1, Sort.Direction.ASC, "cId"));
            if (!page.getContent().isEmpty()) {
                consumer = page.getContent().get(0);
            }
        }

        if (consumer == null) {
            return null;
        }
        cache = consumer;

        return cache;
    }

    private void setConsumerForPluginContext(ApiConsumerInfo consumer) {
        ConsumerInfo info = new ConsumerInfo();
        info.setAppKey(consumer.getAppKey());
        info.setAppSecret(consumer.getAppSecret());
        PluginContext.getCurrentContext().setConsumerInfo(info);
    }

    private void postSuccessfullAuth(ApiConsumerInfo consumer) {
        RequestContext ctx = RequestContext.getCurrentContext();
        ctx.set("apiConsumer", consumer);
        CallStatistic callStatistic = (CallStatistic) ctx.get("statistic");
        // The consumer name is filled in only when the statistic exists and its current name is
        // exactly the empty string, so a name that is already set is kept.
        if (callStatistic != null && "".equals(callStatistic.getConsumerName())) {
            callStatistic.setConsumerName(consumer.getcName());
            ctx.set("statistic", callStatistic);
        }
    }


}
