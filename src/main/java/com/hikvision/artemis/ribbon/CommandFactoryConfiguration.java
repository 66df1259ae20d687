/*
 * Registers the gateway's Zuul RibbonCommandFactory bean as an
 * ArtemisHttpclientRibbonCommandFactory, so routed requests run through the Artemis HTTP-client
 * Ribbon command. The bean is created only when ribbon.httpclient.enabled is true or absent and no
 * other RibbonCommandFactory bean exists.
 */
package com.hikvision.artemis.ribbon;

import com.hikvision.artemis.ribbon.httpclient.ArtemisHttpclientRibbonCommandFactory;

import java.util.Collections;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cloud.netflix.ribbon.SpringClientFactory;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.cloud.netflix.zuul.filters.route.RibbonCommandFactory;
import org.springframework.cloud.netflix.zuul.filters.route.ZuulFallbackProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CommandFactoryConfiguration {
    // 供AbstractRibbonCommandFactory抽象父类初始化时使用
    @Autowired(required = false)
    private Set<ZuulFallbackProvider> zuulFallbackProviders = Collections.emptySet();

    @Bean
    @ConditionalOnProperty(name = "ribbon.httpclient.enabled", matchIfMissing = true)
    @ConditionalOnMissingBean
    public RibbonCommandFactory<?> ribbonCommandFactory(SpringClientFactory clientFactory, ZuulProperties zuulProperties) {
        // Because injection of the providers is optional, the field keeps its empty-set default
        // when no ZuulFallbackProvider beans exist, so the factory receives an empty set rather
        // than null.
        return new ArtemisHttpclientRibbonCommandFactory(clientFactory, zuulProperties, zuulFallbackProviders);
    }
}
