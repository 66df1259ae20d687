/*
 * Per-value hook over request parameters, mirroring ResponseDataPlugin with one run overload each
 * for String, long, double and boolean. Each overload is given the key, the value, its
 * ParameterPosition and the full RequestParameter, and returns a value of the same type.
 */
package com.hikvision.artemis.zuul.plugin.pre;

import com.hikvision.artemis.zuul.plugin.core.ArtemisZuulPlugin;
import com.hikvision.artemis.zuul.plugin.core.ParameterPosition;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.pre
 * @Description: <Request参数拦截器>
 */
public interface ParameterPlugin extends ArtemisZuulPlugin {
    
    String run(String key, String value, ParameterPosition position, RequestParameter requestParameter);
    
    long run(String key, long value, ParameterPosition position, RequestParameter requestParameter);
    
    double run(String key, double value, ParameterPosition position, RequestParameter requestParameter);
    
    boolean run(String key, boolean value, ParameterPosition position, RequestParameter requestParameter);
}
