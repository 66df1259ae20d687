/*
 * Per-thread map of values shared by plugins during one call, with typed access to the route
 * description and the caller details. Each thread gets its own instance on its first
 * getCurrentContext. clearContext drops it, so the next call on that thread starts from an empty
 * map.
 */
package com.hikvision.artemis.zuul.plugin.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.core
 * @Description: <Plugin上下文>
 */
public class PluginContext extends ConcurrentHashMap<String, Object> {
    
    protected static final ThreadLocal<? extends PluginContext> threadLocal =
            new ThreadLocal<PluginContext>() {
                @Override
                protected PluginContext initialValue() {
                    try {
                        // Reflection builds the context; any failure is rethrown as an unchecked
                        // RuntimeException wrapping the cause.
                        return PluginContext.class.newInstance();
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    }
                }
            };
    
    public static final String API_INFO = "API_INFO_PLUGIN";
    
    public static final String CONSUMER_INFO = "CONSUMER_INFO_PLUGIN";
    
    public static void clearContext() {
        threadLocal.remove();
    }
    
    public static PluginContext getCurrentContext() {
        return threadLocal.get();
    }
    
    public ApiInfo getApiInfo() {
        // An absent key gives null; a value of another type stored under this key fails the cast.
        if (!this.containsKey(API_INFO)) {
            return null;
        }
        return (ApiInfo)this.get(API_INFO);
    }
    
    public void setApiInfo(ApiInfo apiInfo) {
        // Null is skipped because ConcurrentHashMap rejects null values; any existing entry is
        // then left as it was.
        if (apiInfo != null) {
            this.put(API_INFO, apiInfo);
        }
    }
    
    public ConsumerInfo getConsumerInfo() {
        if (!this.containsKey(CONSUMER_INFO)) {
            return null;
        }
        return (ConsumerInfo)this.get(CONSUMER_INFO);
    }
    
    public void setConsumerInfo(ConsumerInfo consumerInfo) {
        if (consumerInfo != null) {
            this.put(CONSUMER_INFO, consumerInfo);
        }
    }
    
}
