/*
 * Registers a Zuul routing filter of the project's own class, built from the proxy request helper,
 * the Ribbon command factory and any request customizers in the context.
 */
package com.hikvision.artemis.config;

import com.hikvision.artemis.zuul.filters.rout.ZuulRibbonRoutingFilter;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.ribbon.support.RibbonRequestCustomizer;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.cloud.netflix.zuul.filters.route.RibbonCommandFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Zuul ribbon 自定义过滤器
 * <br/>
 *
 */
@Configuration
public class ZuulRouteFilterConfig {

    /**
     * With required false, the initial empty list stays when no RibbonRequestCustomizer beans
     * exist, so the filter receives a non-null list.
     */
    @Autowired(required = false)
    private List<RibbonRequestCustomizer> requestCustomizers = Collections.emptyList();

    @Autowired
    private ProxyRequestHelper helper;
    @Autowired
    private RibbonCommandFactory<?> ribbonCommandFactory;


    /**
     * The helper and command factory passed to the filter come from the method parameters, which
     * Spring resolves when creating the bean.
     */
    @Bean
    public ZuulRibbonRoutingFilter ZuulRibbonRoutingFilter(
            ProxyRequestHelper helper,
            RibbonCommandFactory<?> ribbonCommandFactory) {

        ZuulRibbonRoutingFilter filter =
                new ZuulRibbonRoutingFilter(helper, ribbonCommandFactory, requestCustomizers);
        return filter;
    }

}
