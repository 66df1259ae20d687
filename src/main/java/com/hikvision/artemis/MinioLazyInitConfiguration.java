/*
 * Registers the MinIO startup runner as a bean unless bic.config.enabled is set to something other
 * than "true"; a missing property still registers it.
 */
package com.hikvision.artemis;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

@Configuration
public class MinioLazyInitConfiguration {
    @Bean
    @Order(-10)
    @ConditionalOnProperty(value = {"bic.config.enabled"}, matchIfMissing = true, havingValue = "true")
    public MinioLazyInitRunner initRunner() {
        return new MinioLazyInitRunner();
    }
}
