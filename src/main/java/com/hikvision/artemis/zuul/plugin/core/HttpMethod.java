/*
 * The six HTTP methods that ApiInfo can record for a route.
 */
package com.hikvision.artemis.zuul.plugin.core;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE,
    OPTIONS,
    HEAD;
}
