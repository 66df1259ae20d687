/*
 * Per-value hook over response data with one run overload each for String, long, double and
 * boolean. Each overload is given the key, the value, whether it sits in Body or Head, and the
 * whole text response, and returns a value of the same type.
 */
package com.hikvision.artemis.zuul.plugin.post;

import com.hikvision.artemis.zuul.plugin.core.ArtemisZuulPlugin;
import com.hikvision.artemis.zuul.plugin.core.ResopnseDataPosition;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.post
 * @Description: <Response参数拦截器>
 */
public interface ResponseDataPlugin extends ArtemisZuulPlugin {
    
    String run(String key, String value, ResopnseDataPosition position, ResponseData<String> responseData);
    
    long run(String key, long value, ResopnseDataPosition position, ResponseData<String> responseData);
    
    double run(String key, double value, ResopnseDataPosition position, ResponseData<String> responseData);
    
    boolean run(String key, boolean value, ResopnseDataPosition position, ResponseData<String> responseData);
}
