/*
 * Mutable holder describing one API route: the name and path it is exposed under, the HTTP method
 * on each side, and the backend path, method, service id, timeout, content types and address list
 * used to reach the backend. Every setter returns the same instance, so a route can be built in
 * one chained expression. PluginContext keeps one of these under its API_INFO key for the current
 * thread.
 */
package com.hikvision.artemis.zuul.plugin.core;

import java.util.List;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.core
 * @Description: <接口信息>
 */
public class ApiInfo {
    
    // API名称
    private String name;
    
    // API路径
    private String path;
    
    // API实际调用后端路径
    private String backendPath;
    
    // API方法
    private HttpMethod method;
    
    // API实际调用后端接口方法
    private HttpMethod backendMethod;
    
    // API对应后端Src服务ID
    private String serviceId;
    
    // API实际调用后端超时时间
    private int backendTimeout;
    
    // API请求参数类型
    private String requestContentType;
    
    // API响应参数类型
    private String responseContentType;
    
    // API对应实际服务调用地址
    private List<String> serviceAddress;
    
    public String getName() {
        return name;
    }

    /**
     * Returns this rather than void so setters chain, e.g. new ApiInfo().setName(n).setPath(p).
     */
    public ApiInfo setName(String name) {
        this.name = name;
        return this;
    }
    
    public String getPath() {
        return path;
    }

    public ApiInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public String getBackendPath() {
        return backendPath;
    }
    
    public ApiInfo setBackendPath(String backendPath) {
        this.backendPath = backendPath;
        return this;
    }
    
    public HttpMethod getMethod() {
        return method;
    }
    
    /**
     * method and backendMethod are separate fields, so the incoming method may differ from the one
     * recorded for the backend.
     */
    public ApiInfo setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }
    
    public HttpMethod getBackendMethod() {
        return backendMethod;
    }
    
    public ApiInfo setBackendMethod(HttpMethod backendMethod) {
        this.backendMethod = backendMethod;
        return this;
    }
    
    public String getServiceId() {
        return serviceId;
    }
    
    public ApiInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public int getBackendTimeout() {
        return backendTimeout;
    }
    
    /**
     * Defaults to 0 until set, since it is a primitive int; no range or unit is checked here.
     */
    public ApiInfo setBackendTimeout(int backendTimeout) {
        this.backendTimeout = backendTimeout;
        return this;
    }
    
    public String getRequestContentType() {
        return requestContentType;
    }
    
    public ApiInfo setRequestContentType(String requestContentType) {
        this.requestContentType = requestContentType;
        return this;
    }
    
    public String getResponseContentType() {
        return responseContentType;
    }
    
    public ApiInfo setResponseContentType(String responseContentType) {
        this.responseContentType = responseContentType;
        return this;
    }
    
    public List<String> getServiceAddress() {
        return serviceAddress;
    }
    
    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getServiceAddress; null is accepted.
     */
    public ApiInfo setServiceAddress(List<String> serviceAddress) {
        this.serviceAddress = serviceAddress;
        return this;
    }
}
