/*
 * Base for the gateway's Zuul filters, adding per-request flags kept in the Zuul RequestContext
 * and helpers for reading request and response data. shouldFilter is final and runs a filter only
 * when the shared gating rules pass and the subclass's shouldRun agrees. A filter can stop all
 * later filters by clearing isRunFollowedFilters, or mark the request as reverse-proxied so that
 * non-route filters are skipped while route filters still run. buildErrorResponse stops the
 * upstream call and writes a JSON error body.
 */
package com.hikvision.artemis.zuul.filters;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.MultiValueMap;

public abstract class ArtemisFilter extends ZuulFilter{
    private static final String isRunFollowedFilters = "isRunFollowedFilters";
    private static final String isReverseProxy = "isReverseProxy";

    private HikGaLogger logger = HikGaLoggerFactory.getLogger(getClass());
    @Override
    public final boolean shouldFilter(){
        // The shared gate is checked first, so shouldRun is not called when the request flags
        // already exclude the filter.
        return innerShouldFilter() && shouldRun();
    }
    protected boolean innerShouldFilter(){
        // With neither flag set, the first check defaults to true and the proxy flag to false, so
        // every filter runs; with isReverseProxy true, a "pre" filter returns false here while a
        // "route" filter still returns true.
        if (!isRunFollowedFilters()){
            return false;
        }
        if ("route".equals(filterType())){
            return true;
        }
        return !isReverseProxy();
    }

    /**
     * 判断是否执行该filter
     */
    public abstract boolean shouldRun();

    public boolean isRunFollowedFilters(){
        // Defaults to true when the key has never been set.
        return (boolean)RequestContext.getCurrentContext().getOrDefault(isRunFollowedFilters, true);
    }
    public void setIsRunFollowedFilters(boolean value){
        RequestContext.getCurrentContext().set(isRunFollowedFilters, value);
    }

    public boolean isReverseProxy(){
        Object value = RequestContext.getCurrentContext().get(isReverseProxy);
        // An unset flag counts as false.
        return value == null ? false : (boolean)value;
    }
    public void setIsReverseProxy(boolean value){
        RequestContext.getCurrentContext().set(isReverseProxy, value);
    }
    /**
     * 生成错误消息给上游系统
     */
    public void buildErrorResponse(String errorCode ,String msg,RequestContext ctx) {
        buildErrorResponse(errorCode, msg, null, ctx);
    }

    /**
     * 生成错误消息给上游系统
     */
    public void buildErrorResponse(String errorCode ,String msg,Map<String,Object> data,RequestContext ctx){
        // Turning off the Zuul response stops Zuul from sending the request on to the backend, and
        // the body set below is returned instead.
        ctx.setSendZuulResponse(false);
        // The insertion-ordered map keeps the keys as code, msg, then data; data is left out when
        // null, giving for example {"code":"X","msg":"Y"}.
        JSONObject json = new JSONObject(new LinkedHashMap<>());
        json.put("code", errorCode);
        json.put("msg", msg);
        if(data!=null){
            json.put("data",data);
        }
        ctx.setResponseBody(json.toJSONString());
        ctx.getResponse().setContentType("application/json;charset=UTF-8");
    }


    /**
     * Uses a body stored under "requestEntity" in the context when present, otherwise the servlet
     * input stream; if reading the stream throws, the error is logged and null is returned.
     */
    protected InputStream getRequestBody(HttpServletRequest request){
        InputStream requestEntity = null;
        try {
            requestEntity = (InputStream) RequestContext.getCurrentContext().get("requestEntity");
            if (requestEntity == null) {
                requestEntity = request.getInputStream();
            }
        } catch (IOException ex) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.ERROR_DURING_GETREQUESTBODY.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.ERROR_DURING_GETREQUESTBODY.getExplain(), ex);
        }

        return requestEntity;
    }
    protected ApiInfo getApiInfo(){
        return  (ApiInfo)RequestContext.getCurrentContext().get("apiInfo");
    }
    /**
     * Query parameters stored in the context under "queryParams" take precedence over ones rebuilt
     * from the servlet request.
     */
    protected MultiValueMap<String, String> getQueryParam(ProxyRequestHelper helper){
        RequestContext ctx = RequestContext.getCurrentContext();
        if (ctx.containsKey("queryParams")) {
            return (MultiValueMap<String, String>) ctx.get("queryParams");
        }
        return helper.buildZuulRequestQueryParams(ctx.getRequest());
    }

    /**
     * Headers stored in the context under "headers" take precedence over ones rebuilt from the
     * servlet request.
     */
    protected MultiValueMap<String, String> getHeadParam(ProxyRequestHelper helper){
        RequestContext ctx = RequestContext.getCurrentContext();
        if (ctx.containsKey("headers")) {
            return (MultiValueMap<String, String>) ctx.get("headers");
        }
        return helper.buildZuulRequestHeaders(ctx.getRequest());
    }

    /**
     * Reads the upstream body once and stores it in the context, so later calls return the stored
     * string without reading the stream again; returns null when there is neither a body nor a
     * data stream.
     */
    protected String getResponseBody(RequestContext ctx) throws IOException {
        if (null != ctx.getResponseBody()){
            return ctx.getResponseBody();
        }
        InputStream in = ctx.getResponseDataStream();
        if (null == in){
            return null;
        }
        if (ctx.getResponseGZipped()){
            in = new GZIPInputStream(in);
        }
        // When a data stream exists, the context must also hold the upstream ClientHttpResponse
        // under "zuulResponse".
        ClientHttpResponse resp = (ClientHttpResponse) ctx.get("zuulResponse");
        String enc = ctx.getResponse().getCharacterEncoding();
        // A charset in the upstream Content-Type overrides the servlet response's encoding; for
        // "application/json;charset=GBK" the body is decoded as GBK.
        if (resp.getHeaders().getContentType() != null && resp.getHeaders().getContentType().getCharset() != null){
            enc = resp.getHeaders().getContentType().getCharset().name();
        }
        try {
            ctx.setResponseBody(IOUtils.toString(in, enc));
            return ctx.getResponseBody();
        }finally {
            // The stream is closed even if decoding fails, so the upstream connection is released.
            IOUtils.closeQuietly(in);
        }
    }

    protected String getResponseContentType(RequestContext ctx){
        // Needs "zuulResponse" in the context; returns the full Content-Type string, including any
        // charset, or null when the header is absent.
        ClientHttpResponse resp = (ClientHttpResponse) ctx.get("zuulResponse");
        if (resp.getHeaders().getContentType() != null){
            return resp.getHeaders().getContentType().toString();
        }
        return null;
    }


}
