/*
 * Where a request parameter sits, passed to each ParameterPlugin.run overload.
 */
package com.hikvision.artemis.zuul.plugin.core;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.core
 * @Description: <请求参数位置>
 */
public enum ParameterPosition {
    Body,
    Query,
    Head,
    FormData,
    Path;
}
