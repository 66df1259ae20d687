/*
 * Runs one Zuul request as a Hystrix-wrapped Ribbon call through the Apache-HTTP-client
 * load-balanced client, and lets each API override the client's connect and read timeouts. The
 * public constructor builds the Hystrix setter from the command key, Zuul properties and Ribbon
 * config, then hands the parent a config from copyConfig. copyConfig reads the backend timeout
 * from the "apiInfo" entry of the current thread's Zuul RequestContext, so the command must be
 * built on the request thread after that entry is set.
 */
package com.hikvision.artemis.ribbon.httpclient;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.netflix.client.config.CommonClientConfigKey;
import com.netflix.client.config.DefaultClientConfigImpl;
import com.netflix.client.config.IClientConfig;
import com.netflix.config.DynamicIntProperty;
import com.netflix.config.DynamicPropertyFactory;
import com.netflix.hystrix.HystrixCommandProperties;
import com.netflix.zuul.context.RequestContext;

import java.util.Map;

import org.springframework.cloud.netflix.ribbon.apache.RibbonApacheHttpRequest;
import org.springframework.cloud.netflix.ribbon.apache.RibbonApacheHttpResponse;
import org.springframework.cloud.netflix.ribbon.apache.RibbonLoadBalancingHttpClient;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.cloud.netflix.zuul.filters.route.RibbonCommandContext;
import org.springframework.cloud.netflix.zuul.filters.route.ZuulFallbackProvider;
import org.springframework.cloud.netflix.zuul.filters.route.support.AbstractRibbonCommand;

public class ArtemisHttpClientRibbonCommand extends  AbstractRibbonCommand<RibbonLoadBalancingHttpClient, RibbonApacheHttpRequest, RibbonApacheHttpResponse>{
    public ArtemisHttpClientRibbonCommand(String commandKey, RibbonLoadBalancingHttpClient client,
                               RibbonCommandContext context, ZuulProperties zuulProperties, ZuulFallbackProvider fallbackProvider, IClientConfig ribbonClientConfig) {
        // getSetter receives the original ribbonClientConfig, not the copy, so the Hystrix
        // settings are derived without the per-API backend timeout, while the parent gets the
        // possibly overridden config.
        this(getSetter(commandKey, zuulProperties, ribbonClientConfig), client, context, fallbackProvider, copyConfig(ribbonClientConfig));
    }

    protected ArtemisHttpClientRibbonCommand(Setter setter, RibbonLoadBalancingHttpClient client,
                                             RibbonCommandContext context, ZuulFallbackProvider fallbackProvider, IClientConfig config) {
        // fallbackProvider这个final对象去父类使用吧
        super(setter, client, context, fallbackProvider, config);
    }

    /**
     * @param commandKey Name of the Ribbon client
     * @return Setter for Hystrix command
     */
    protected static Setter build(String commandKey, ZuulProperties zuulProperties,
                                  IClientConfig config) {
        Setter setter = getSetter(commandKey, zuulProperties, config);
        com.netflix.hystrix.HystrixCommandProperties.Setter s =
                createSetter(config, commandKey, zuulProperties);
        // The Hystrix execution timeout is derived from the Ribbon config through the parent's
        // getRibbonTimeout.
        s.withExecutionTimeoutInMilliseconds(getRibbonTimeout(config, commandKey));
        // In semaphore isolation the concurrency limit comes from a dynamic property named after
        // the command key, falling back to the Zuul semaphore setting; for command key "orders"
        // the property read is zuul.eureka.orders.semaphore.maxSemaphores, and its value is read
        // once here.
        if (zuulProperties.getRibbonIsolationStrategy() == HystrixCommandProperties.ExecutionIsolationStrategy.SEMAPHORE){
            final String name = "zuul.eureka." + commandKey + ".semaphore.maxSemaphores";
            DynamicIntProperty value = DynamicPropertyFactory.getInstance().getIntProperty(name,
                    zuulProperties.getSemaphore().getMaxSemaphores());
            s.withExecutionIsolationSemaphoreMaxConcurrentRequests(value.get());
        }
        // The properties are attached as command property defaults on the setter returned to the
        // caller.
        setter.andCommandPropertiesDefaults(s);
        return setter;
    }

    @Override
    protected RibbonApacheHttpRequest createRequest() throws Exception {
        // ribbon封装的request，带有context
        return new RibbonApacheHttpRequest(this.context);
    }

    /**
     * 如果backendTimeout设置，这以backendTimeout为主
     */
    protected static IClientConfig copyConfig(IClientConfig config){
        int backendTime = backendTimeout();
        // A timeout of zero or less, which includes the case where no API info is present, returns
        // the shared Ribbon config unchanged and makes no copy.
        if(backendTime <= 0){
            return config;
        }
        // The copy keeps the original namespace, client name and every property, so only the two
        // timeouts differ and the shared per-service config is left untouched.
        DefaultClientConfigImpl iClientConfig = new DefaultClientConfigImpl(config.getNameSpace());
        iClientConfig.setClientName(config.getClientName());
        for(Map.Entry<String, Object> e : config.getProperties().entrySet()){
            iClientConfig.set(CommonClientConfigKey.valueOf(e.getKey()), e.getValue());
        }
        // For a backend timeout of 3000, both ConnectTimeout and ReadTimeout in the copy become
        // 3000.
        iClientConfig.set(CommonClientConfigKey.ConnectTimeout, backendTime);
        iClientConfig.set(CommonClientConfigKey.ReadTimeout, backendTime);
        return iClientConfig;
    }

    /**
     * 获得backendTimeout参数
     */
    public static int backendTimeout(){
        // Returns 0 when the context has no "apiInfo" key, when that value is null, or when its
        // backend timeout is null; copyConfig treats 0 as no override.
        if (!RequestContext.getCurrentContext().containsKey("apiInfo")) {
            return 0;
        }
        ApiInfo info = (ApiInfo) RequestContext.getCurrentContext().get("apiInfo");
        if (info == null){
            return 0;
        }
        Integer timeout = info.getBackendTimeout();
        if (timeout == null ){
            return 0;
        }
        return timeout;
    }
}
