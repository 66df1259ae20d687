/*
 * Registers one RestTemplate with default settings as a singleton bean, so every class that
 * autowires it shares this instance.
 */
package com.hikvision.artemis;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * The RestTemplate that HelloController and OAuthTokenRestServiceImpl autowire.
 */
@Configuration
public class RestTemplateConfiguration {

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
