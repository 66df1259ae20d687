/*
 * Original request as seen by pre-call plugins: headers and query values as multi-valued maps, the
 * raw body bytes, and the body's character encoding and content type, all fixed at construction.
 */
package com.hikvision.artemis.zuul.plugin.pre;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @Package: com.hikvision.artemis.zuul.plugin.pre
 * @Description: <Request原始请求参数>
 */
public class RequestParameter {
    
    // 请求头信息
    private Map<String, List<String>> headers;
    
    // 请求url参数信息
    private Map<String, List<String>> querys;
    
    // 请求包体信息
    private byte[] body;
    
    // 请求包体字符编码
    private String characterEncoding;
    
    // 请求包体类型
    private String contentType;
    
    public RequestParameter(Map<String, List<String>> headers, Map<String, List<String>> querys,
        byte[] body, String characterEncoding, String contentType) {
        this.headers = headers;
        this.querys = querys;
        this.body = body;
        this.characterEncoding = characterEncoding;
        this.contentType = contentType;
    }


    public String getCharacterEncoding() {
        return characterEncoding;
    }
    
    public String getContentType() {
        return contentType;
    }
    
    public Map<String, List<String>> getHeaders() {
        // A null map becomes Collections.EMPTY_MAP, so callers can iterate without a null check,
        // but that map is immutable and put on it throws UnsupportedOperationException.
        return headers == null ? Collections.EMPTY_MAP : headers;
    }
    
    public Map<String, List<String>> getQuerys() {
        return querys == null ? Collections.EMPTY_MAP : querys;
    }
    
    /**
     * No fallback here: the body may be null, and the array is returned as stored.
     */
    public byte[] getBody() {
        return body;
    }

}
