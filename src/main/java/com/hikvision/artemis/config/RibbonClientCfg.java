/*
 * Registers the server list Ribbon uses for each client context, importing Spring Cloud's default
 * Ribbon client beans alongside it.
 */
package com.hikvision.artemis.config;

import com.hikvision.artemis.bic.discovery.BicServerList;
import com.netflix.client.config.IClientConfig;
import com.netflix.loadbalancer.ServerList;

import org.springframework.cloud.netflix.ribbon.RibbonClientConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Zuul 注册服务
 * <br/>
 *
 */
@Configuration
@Import(RibbonClientConfiguration.class)
public class RibbonClientCfg {

    //手动装配Ribbon
    @Bean
    public ServerList<?> ribbonServerList(IClientConfig config) {
        BicServerList serverList = new BicServerList();
        // Passing the client config sets the list's service id to the Ribbon client name, which
        // every later fetch depends on.
        serverList.initWithNiwsConfig(config);
        return serverList;
    }

}
