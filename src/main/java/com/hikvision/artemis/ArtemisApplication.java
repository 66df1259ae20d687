/*
 * Starts the gateway application with Zuul proxying, caching, service discovery, scheduling and
 * async execution enabled. RibbonClientCfg is the default configuration for every Ribbon client.
 * The component scan excludes that class, so it is not also registered as an ordinary bean in the
 * main context.
 */
package com.hikvision.artemis;

import com.alibaba.fastjson.parser.ParserConfig;
import com.hikvision.artemis.config.RibbonClientCfg;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.ribbon.RibbonClients;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Spring boot application Boot class. Used to start the spring boot
 *
 */

@SpringBootApplication
@EnableZuulProxy // 开启zuul网关
@EnableCaching
@ComponentScan(excludeFilters = {
        @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, value = RibbonClientCfg.class)})
@RibbonClients(defaultConfiguration = RibbonClientCfg.class)
@EnableDiscoveryClient
@EnableScheduling
@EnableAsync
public class ArtemisApplication {

    /**
     * spring boot main method to run application.
     *
     * @param args console parameters to set.
     */
    public static void main(String[] args) {

        // Adds this package prefix to fastjson's global accept list so its autoType parser accepts
        // these classes; it runs before the context starts and before any parsing.
        ParserConfig.getGlobalInstance().addAccept("com.hikvision.artemis.");
        // Sets the jasypt encryptor password as a system property before the Spring context is
        // built, so it is already present when properties are resolved.
        System.setProperty("jasypt.encryptor.password", "password");

        SpringApplication.run(ArtemisApplication.class, args);
    }

}
