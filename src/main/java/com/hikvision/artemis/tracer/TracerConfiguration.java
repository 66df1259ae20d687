/*
 * Registers the servlet tracing filter and the pre- and post-route tracer filters as beans. The
 * condition names two properties, so both must be "true" or absent; setting either one to anything
 * else skips all three beans.
 */
package com.hikvision.artemis.tracer;

import com.hikvision.artemis.zuul.filters.post.PostRouteTracerFilter;
import com.hikvision.artemis.zuul.filters.pre.PreRouteTracerFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * TracerConfiguration
 */

@Configuration
@ConditionalOnProperty(value = {"hik.ga.tracer.enabled", "bic.config.enabled"}, havingValue = "true", matchIfMissing = true)
public class TracerConfiguration {

    @Bean
    public TracerWebFilter apiTracerFilter() {
        return new TracerWebFilter();
    }

    @Bean
    public PreRouteTracerFilter preRouteTracerFilter() {
        return new PreRouteTracerFilter();
    }

    @Bean
    public PostRouteTracerFilter postRouteTracerFilter() {
        return new PostRouteTracerFilter();
    }

}
