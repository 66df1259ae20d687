/*
 * Response passed to post-call plugins: headers, status code and a body whose type T is String for
 * text handling and byte[] for stream handling. Fields are set once in the constructor and have no
 * setters, but the headers map is returned as given.
 */
package com.hikvision.artemis.zuul.plugin.post;

import java.util.List;
import java.util.Map;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.post
 * @Description: <响应信息>
 */
public class ResponseData<T> {
    // 响应头信息
    private Map<String, List<String>> headers;
    
    // 响应状态码
    private int statusCode;
    
    // 响应包体信息
    private T responseBody;
    
    public ResponseData(Map<String, List<String>> headers, int statusCode, T responseBody) {
        this.headers = headers;
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }
    
    public Map<String, List<String>> getHeaders() {
        return headers;
    }
    
    public int getStatusCode() {
        return statusCode;
    }
    
    public T getResponseBody() {
        return responseBody;
    }

}
