package com.hikvision.artemis.zuul.plugin.pre;

import com.hikvision.artemis.zuul.plugin.core.ArtemisZuulPlugin;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.pre
 * @Description: <权限认证拦截器>
 */
public interface AuthenticationPlugin extends ArtemisZuulPlugin {
    
    /**
     * 插件处理顺序
     *
     * @return -
     */
    int order();
    
    /**
     * 权限验证 true:验证通过 false:验证失败
     *
     * @param requestParameter -
     * @return -
     */
    boolean authenticate(RequestParameter requestParameter);
    
    /**
     * 该插件是否执行
     * @param requestParameter -
     * @return -
     */
    boolean shouldRun(RequestParameter requestParameter);
}
