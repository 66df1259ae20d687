/*
 * Starts a full synchronisation of Zuul's Ribbon routes once the Spring Boot application has
 * started. As an ApplicationRunner it is called after the context is refreshed, and Order(50)
 * places it among other runners by ascending order value. The class also enables binding of
 * ZuulProperties from configuration.
 */
package com.hikvision.artemis.config;

import com.hikvision.artemis.apimanager.repository.ApiInfoRepository;
import com.hikvision.artemis.apimanager.service.ZuulRouteSyncService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.netflix.zuul.RoutesEndpoint;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.cloud.netflix.zuul.filters.discovery.DiscoveryClientRouteLocator;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

/**
 * Zuul 注册服务
 * <br/>
 *
 */
@Order(50)
@Configuration
@EnableConfigurationProperties({ ZuulProperties.class })
public class ZuulRoutesConfigApplicationRunner implements ApplicationRunner {

    private final static Logger log = LoggerFactory.getLogger(ZuulRoutesConfigApplicationRunner.class);

    @Autowired
    private ZuulRouteSyncService zuulRouteSyncService;
    @Autowired
    private ApiInfoRepository apiInfoRepository;
    @Autowired
    private DiscoveryClientRouteLocator discoveryClientRouteLocator;
    @Autowired
    private ZuulProperties zuulProperties;
    @Autowired
    private RoutesEndpoint endpoint;

    @Override
    public void run(ApplicationArguments applicationArguments) throws Exception {
        // Called once per startup; any exception thrown here propagates out of run and, as with
        // any ApplicationRunner, fails application startup.
        zuulRouteSyncService.syncFullRibbonRoutesAsync();
    }

}
