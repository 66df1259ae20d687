package com.hikvision.artemis;

import java.util.Collections;

import javax.ws.rs.core.Application;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewFilter;

/**
 * The JAX-RS services carry their whole path ("/v3/..."), so resteasy-spring-boot-starter would
 * publish its default application at "/*", over Spring MVC and Zuul. Its servlet is mapped to
 * "/v3/*" instead, with no prefix stripped from the paths it matches.
 * <p>Spring MVC keeps the JPA session open while a request is answered (open-in-view); as a servlet
 * filter, this reaches the JAX-RS services too, which map lazy associations into their answers.
 */
@Configuration
public class ResteasyServletConfiguration {

    @Bean
    public OpenEntityManagerInViewFilter openEntityManagerInViewFilter() {
        return new OpenEntityManagerInViewFilter();
    }

    @Bean
    public static BeanPostProcessor resteasyServletMapping() {
        return new BeanPostProcessor() {
            @Override
            public Object postProcessBeforeInitialization(Object bean, String beanName) {
                if (bean instanceof ServletRegistrationBean && Application.class.getName().equals(beanName)) {
                    ServletRegistrationBean registration = (ServletRegistrationBean) bean;
                    registration.setUrlMappings(Collections.singleton("/v3/*"));
                    registration.getInitParameters().put("resteasy.servlet.mapping.prefix", "/");
                }
                return bean;
            }

            @Override
            public Object postProcessAfterInitialization(Object bean, String beanName) {
                return bean;
            }
        };
    }
}
