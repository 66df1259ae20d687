/*
 * Resolves the API definition for every request and stores it under "apiInfo" in the Zuul
 * RequestContext, where later filters such as ParametersConvertFilter read it. The name comes from
 * the "proxy" context entry; definitions come from a small in-memory Guava cache, with
 * ApiInfoService queried on a miss. Spring events keep the cache consistent: modifying or deleting
 * an API evicts its entry, and a provider change clears all of them.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.apimanager.service.event.ApiInfoDeleteEvent;
import com.hikvision.artemis.apimanager.service.event.ApiInfoModifyEvent;
import com.hikvision.artemis.apimanager.service.event.ProviderModifyEvent;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class PreCacheFilter extends ArtemisFilter {

    /**
     * Built in init, so it exists only once Spring has finished constructing the bean.
     */
    private Cache<String, ApiInfo> api_cache;

    @Autowired
    private ApiInfoService apiInfoService;

    @PostConstruct
    public void init() {
        // Holds at most 100 definitions; an entry expires 60 seconds after its last read or 300
        // seconds after it was stored, whichever comes first, so changes missed by the events
        // still surface within five minutes.
        api_cache = CacheBuilder.newBuilder()
            .maximumSize(100)
            .expireAfterAccess(60, TimeUnit.SECONDS)
            .expireAfterWrite(300, TimeUnit.SECONDS)
            .build();
    }

    @Override
    public boolean shouldRun() {
        return true;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    public int filterOrder() {
        return FilterOrder.PreCacheFilter.order;
    }

    public Object run() throws ZuulException {
        RequestContext ctx = RequestContext.getCurrentContext();

        String apiName = (String) ctx.get("proxy");
        ApiInfo info = api_cache.getIfPresent(apiName);
        if (info == null) {
            info = apiInfoService.findApiInfoByName(apiName);
            if (info == null) {
                // Unknown API names fail the request, and nothing is cached for them, so every
                // retry queries the service again.
                throw new RuntimeException("No ApiInfo found for apiName: " + apiName);
            }
            api_cache.put(apiName, info);
        }
        ctx.put("apiInfo", info);
        return null;
    }

    /*************** local event listener ******************/

    @EventListener
    public void onApiModifyEvent(ApiInfoModifyEvent event) {
        api_cache.invalidate(event.getApiName());
    }

    @EventListener
    public void onApiDeleteEvent(ApiInfoDeleteEvent event) {
        api_cache.invalidate(event.getApiName());
    }

    @EventListener
    public void onProviderModifyEvent(ProviderModifyEvent event) {
        // A provider change can affect any API, so the whole cache is dropped.
        api_cache.invalidateAll();
    }

}
