/*
 * Holds per-thread request host details (proxy flag, scheme, host) behind static getters and
 * setters, each reading or writing the calling thread's own instance. A thread's first get creates
 * defaults: not via proxy, scheme http, host null.
 */
package com.hikvision.artemis.rest.common.common;

/**
 * 请求主机信息
 */
public class RequestHostInfo {

    public static String HTTPS = "https";

    public static String HTTP = "http";

    boolean isAccessByProxy = false;
    String scheme = HTTP;
    String host;

    /**
     * Every static accessor goes through this, so values never cross threads; a pooled thread
     * keeps its previous values until clear is called.
     */
    protected static final ThreadLocal<? extends RequestHostInfo> THREAD_LOCAL = new ThreadLocal<RequestHostInfo>() {
        @Override
        protected RequestHostInfo initialValue() {
            try {
                final RequestHostInfo info = new RequestHostInfo();
                return info;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
    };

    private RequestHostInfo() {
    }

    public static void clear() {
        // Removes the thread's instance; the next access builds a fresh one with the default
        // values.
        THREAD_LOCAL.remove();
    }

    public static boolean isAccessByProxy() {
        return THREAD_LOCAL.get().isAccessByProxy;
    }

    public static void setAccessByProxy(boolean accessByProxy) {
        THREAD_LOCAL.get().isAccessByProxy = accessByProxy;
    }

    public static String getScheme() {
        return THREAD_LOCAL.get().scheme;
    }

    public static void setScheme(String scheme) {
        THREAD_LOCAL.get().scheme = scheme;
    }

    public static String getHost() {
        return THREAD_LOCAL.get().host;
    }

    public static void setHost(String host) {
        THREAD_LOCAL.get().host = host;
    }

}
