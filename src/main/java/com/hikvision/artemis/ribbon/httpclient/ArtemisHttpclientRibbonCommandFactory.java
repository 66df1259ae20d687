/*
 * Creates one ArtemisHttpClientRibbonCommand per routed request. create takes the route's service
 * id, gets the fallback provider for it from the parent class, fetches that service's
 * RibbonLoadBalancingHttpClient and load balancer from the SpringClientFactory, and passes them to
 * the command with the service's client config and the Zuul properties.
 */
package com.hikvision.artemis.ribbon.httpclient;

import com.netflix.loadbalancer.ILoadBalancer;
import com.netflix.loadbalancer.ZoneAwareLoadBalancer;

import java.util.Collections;
import java.util.Set;

import org.springframework.cloud.netflix.ribbon.SpringClientFactory;
import org.springframework.cloud.netflix.ribbon.apache.RibbonLoadBalancingHttpClient;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.cloud.netflix.zuul.filters.route.RibbonCommandContext;
import org.springframework.cloud.netflix.zuul.filters.route.ZuulFallbackProvider;
import org.springframework.cloud.netflix.zuul.filters.route.support.AbstractRibbonCommandFactory;

public class ArtemisHttpclientRibbonCommandFactory extends AbstractRibbonCommandFactory {
    private final SpringClientFactory clientFactory;
    private final ZuulProperties zuulProperties;

    /**
     * With this constructor no fallback providers are registered.
     */
    public ArtemisHttpclientRibbonCommandFactory(SpringClientFactory clientFactory, ZuulProperties zuulProperties) {
        this(clientFactory, zuulProperties, Collections.<ZuulFallbackProvider>emptySet());
    }

    public ArtemisHttpclientRibbonCommandFactory(SpringClientFactory clientFactory, ZuulProperties zuulProperties, Set<ZuulFallbackProvider> fallbackProviders) {
        super(fallbackProviders);
        this.clientFactory = clientFactory;
        this.zuulProperties = zuulProperties;
    }

    @Override
    public ArtemisHttpClientRibbonCommand create(RibbonCommandContext context) {
        // get fallbackProvider并且赋值给了HystrixCommand的fallbackProvider参数，因此可能会调用FallBackProvider的fallback方法去实现降级
        ZuulFallbackProvider zuulFallbackProvider = this.getFallbackProvider(context.getServiceId());
        String serviceId = context.getServiceId();
        RibbonLoadBalancingHttpClient client = this.clientFactory.getClient(serviceId,
                RibbonLoadBalancingHttpClient.class);
        // The load balancer from the client factory is set on the client on every create call,
        // before it is read back on the next line.
        client.setLoadBalancer(this.clientFactory.getLoadBalancer(serviceId));
        ILoadBalancer loadBalancer = client.getLoadBalancer();
        // A ZoneAwareLoadBalancer that reports zero core threads has its learn-new-servers feature
        // enabled and initialized here; any other balancer type, including null, is left as it is.
        if (loadBalancer != null && loadBalancer instanceof ZoneAwareLoadBalancer && ((ZoneAwareLoadBalancer) loadBalancer).getCoreThreads() == 0){
            ((ZoneAwareLoadBalancer<?>) loadBalancer).enableAndInitLearnNewServersFeature();

        }
        // The service's original client config is passed; the command's constructor may replace it
        // with a copy carrying the per-API backend timeout.
        return new ArtemisHttpClientRibbonCommand(serviceId, client, context, this.zuulProperties, zuulFallbackProvider,
                this.clientFactory.getClientConfig(serviceId));
    }
}
