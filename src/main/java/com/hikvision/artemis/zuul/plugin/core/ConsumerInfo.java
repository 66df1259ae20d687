/*
 * Mutable holder for a caller's app key and secret, with setters that return this for chaining.
 * PluginContext keeps one under its CONSUMER_INFO key for the current thread. Neither value is
 * checked, so either may be null.
 */
package com.hikvision.artemis.zuul.plugin.core;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.core
 * @Description: <客户详情>
 */
public class ConsumerInfo {
    // 客户AppKey
    private String appKey;
    
    // 客户密钥
    private String appSecret;
    
    public String getAppKey() {
        return appKey;
    }
    
    public ConsumerInfo setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }
    
    public String getAppSecret() {
        return appSecret;
    }
    
    public ConsumerInfo setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }
}
