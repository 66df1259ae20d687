/*
 * Registers the listener and the publisher only when spring.profiles.active is exactly "cluster".
 * If the property is missing or has any other value, neither bean exists and API changes are not
 * shared between nodes.
 */
package com.hikvision.artemis.cluster;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ClusterConfiguration {

    @Bean
    @ConditionalOnProperty(value = "spring.profiles.active", havingValue = "cluster")
    public ApiInfoMsgListener createApiInfoMsgListener() {
        return new ApiInfoMsgListener();
    }

    @Bean
    @ConditionalOnProperty(value = "spring.profiles.active", havingValue = "cluster")
    public ApiInfoMsgPublisher createApiInfoMsgPublisher() {
        return new ApiInfoMsgPublisher();
    }
}
