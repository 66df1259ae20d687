package com.hikvision.artemis.zuul.plugin.core;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.core
 * @Description: <Zuul插件基类>
 */
public interface ArtemisZuulPlugin {
    
    /**
     * Plugin名称
     *
     * @return -
     */
    String pluginName();
    
    /**
     * Plugin ID
     *
     * @return -
     */
    String pluginId();
}
