/*
 * Request contents produced by ApiPreCallPlugin.run: headers, query parameters and body, set once
 * in the constructor.
 */
package com.hikvision.artemis.zuul.plugin.pre;

import java.util.List;
import java.util.Map;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.pre
 * @Description: <Request修改后的数据>
 */
public class RequestData {
    
    // 请求头信息
    private Map<String, List<String>> headers;
    
    // 请求url参数信息
    private Map<String, List<String>> querys;
    
    // 请求包体信息
    private byte[] body;
    
    public RequestData(Map<String, List<String>> headers, Map<String, List<String>> querys,
        byte[] body) {
        this.headers = headers;
        this.querys = querys;
        this.body = body;
    }
    
    /**
     * Unlike RequestParameter, no empty-map fallback is applied, so these getters return null when
     * null was passed in.
     */
    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }
    
    public Map<String, List<String>> getQuerys() {
        return this.querys;
    }
    
    /**
     * The body array is returned as stored, not copied.
     */
    public byte[] getBody() {
        return this.body;
    }
}
