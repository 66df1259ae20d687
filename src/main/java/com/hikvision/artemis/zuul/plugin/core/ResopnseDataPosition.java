package com.hikvision.artemis.zuul.plugin.core;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.core
 * @Description: <响应参数位置>
 */
public enum ResopnseDataPosition {
    /**
     * Tells a ResponseDataPlugin where in the response the value sits.
     */
    Body,
    Head;
}
