/*
 * Stand-in for the maker's common library (com.hikvision.ga.common), which no registry serves.
 * Makes the BicRestTemplate bean from the application's DirectoryService and TokenService beans.
 * Registered in META-INF/spring.factories.
 */
package com.hikvision.ga.common.bic.resttemplate;

import com.hikvision.artemis.bic.discovery.DirectoryService;
import com.hikvision.artemis.bic.token.TokenService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnBean({DirectoryService.class, TokenService.class})
public class BicRestTemplateAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public BicRestTemplate bicRestTemplate(DirectoryService directoryService, TokenService tokenService) {
        return new BicRestTemplate(directoryService, tokenService);
    }
}
