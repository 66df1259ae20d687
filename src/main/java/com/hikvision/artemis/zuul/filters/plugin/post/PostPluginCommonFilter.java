/*
 * Clears the shared PluginContext whenever Zuul asks whether this post filter should run at its
 * position, and always answers no. As a result run is never reached through that check, and
 * clearing the context is the filter's only effect.
 */
package com.hikvision.artemis.zuul.filters.plugin.post;

import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.plugin.core.PluginContext;
import com.netflix.zuul.exception.ZuulException;

import org.springframework.stereotype.Component;

@Component
public class PostPluginCommonFilter extends ArtemisFilter {
    @Override
    public boolean shouldRun() {
        PluginContext.clearContext();
        return false;
    }

    @Override
    public String filterType() {
        return "post";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.PostPluginCommonFilter.order;
    }

    @Override
    public Object run() throws ZuulException {
        return null;
    }
}
