/*
 * Base for filters that memoize one boolean per API, keyed by API id. The value is computed by the
 * subclass's calculateCache on the first request for that API and reused afterwards. An API modify
 * or delete event removes the entry, so the next request recomputes it.
 */
package com.hikvision.artemis.zuul.filters;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.service.event.ApiInfoDeleteEvent;
import com.hikvision.artemis.apimanager.service.event.ApiInfoModifyEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.event.EventListener;

public abstract class ApiCachedFilter extends ArtemisFilter {

    private Map<Long,Boolean> cache = new ConcurrentHashMap<>(128);

    protected boolean getCache(ApiInfo apiInfo){
        // The lookup and the store are separate steps, so two threads that miss at the same time
        // may both call calculateCache; the later put wins.
        Boolean cached = cache.get(apiInfo.getApiId());
        if (cached != null){
            return cached;
        }
        boolean result = calculateCache(apiInfo);
        cache.put(apiInfo.getApiId(),result);
        return result;
    }

    protected abstract boolean calculateCache(ApiInfo apiInfo);


    /**
     * 监听API变化，更新本地缓存
     */
    @EventListener
    public void onApiModifyEvent(ApiInfoModifyEvent event){
        cache.remove(event.getApiId());
    }

    @EventListener
    public void onApiDeleteEvent(ApiInfoDeleteEvent event){
        cache.remove(event.getApiId());
    }
}
