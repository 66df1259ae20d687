/*
 * Copies the consumer stored under "apiConsumer" in the Zuul RequestContext into the
 * PluginContext, for requests where no earlier step has set the plugin consumer.
 * AuthenticationPluginFilter stores that key after a successful authentication. With this filter,
 * plugins later in the chain can read the app key and secret.
 */
package com.hikvision.artemis.zuul.filters.plugin.pre;

import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.plugin.core.ConsumerInfo;
import com.hikvision.artemis.zuul.plugin.core.PluginContext;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 认证扩展过滤器
 *
 */
@Component
public class PostAuthenticationPluginFilter extends ArtemisFilter {

    @Autowired
    private ZuulPluginLoader zuulPluginLoader;

    @Override
    public boolean shouldRun() {
        // Runs when any plugin of any kind is loaded.
        return zuulPluginLoader.pluginCount() != 0;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.PostAuthenticationPluginFilter.order;
    }

    @Override
    public Object run() throws ZuulException {

        RequestContext ctx = RequestContext.getCurrentContext();
        // Both conditions are needed: credentials that are already present in the PluginContext
        // are never overwritten.
        if (ctx.containsKey("apiConsumer")
                && PluginContext.getCurrentContext().getConsumerInfo() == null) {
            ApiConsumerInfo ac = (ApiConsumerInfo) ctx.get("apiConsumer");
            ConsumerInfo info = new ConsumerInfo();
            info.setAppKey(ac.getAppKey());
            info.setAppSecret(ac.getAppSecret());
            PluginContext.getCurrentContext().setConsumerInfo(info);
        }

        return null;
    }

}
