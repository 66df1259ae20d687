/*
 * Declares the bootstrap-context beans: the BIC config property-source locator, a
 * ServerConfiguration registered as a second PropertySourceLocator, and the string encryptor used
 * for encrypted property values.
 */
package com.hikvision.artemis;

import org.jasypt.encryption.StringEncryptor;
import org.springframework.cloud.bootstrap.config.PropertySourceLocator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BicBootstrapConfiguration {


    @Bean
    public BicConfigPropertySourcelocator configServicePropertySource() {
        return new BicConfigPropertySourcelocator();
    }

    @Bean
    public PropertySourceLocator bicConfigPropertySourcelocator() {
        return new ServerConfiguration();
    }

    /**
     * jasyptStringEncryptor is the bean name the jasypt Spring Boot integration looks up by
     * default, so this encryptor is the one used.
     */
    @Bean(value = "jasyptStringEncryptor")
    public StringEncryptor stringEncryptor() {
        return new BicStringEncryptor();
    }

}
