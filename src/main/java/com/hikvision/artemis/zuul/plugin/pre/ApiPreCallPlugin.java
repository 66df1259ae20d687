/*
 * Hook mapping the original RequestParameter to a RequestData of headers, querys and body.
 */
package com.hikvision.artemis.zuul.plugin.pre;

import com.hikvision.artemis.zuul.plugin.core.ArtemisZuulPlugin;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.pre
 * @Description: <API请求信息修改插件>
 */
public interface ApiPreCallPlugin extends ArtemisZuulPlugin {
    
    RequestData run(RequestParameter requestParameter);
}
