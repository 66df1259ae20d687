/*
 * Post filter that lets plugins rewrite the whole upstream response for APIs that list them as
 * extension filters. Plugins come from ZuulPluginLoader once at startup and are indexed by both id
 * and name. For text content types the body is read as a string and passed to each plugin's text
 * method, and otherwise it is read as bytes and passed to stream. Each plugin receives the
 * previous plugin's output, and the final body, headers and status replace those in the request
 * context.
 */
package com.hikvision.artemis.zuul.filters.plugin.post;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ApiCachedFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.filters.plugin.PluginUtils;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.filters.plugin.exception.PluginException;
import com.hikvision.artemis.zuul.plugin.post.ApiPostCallPlugin;
import com.hikvision.artemis.zuul.plugin.post.ResponseData;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.stereotype.Component;

@Component
public class ApiPostCallPluginFilter extends ApiCachedFilter {
    private static final HikGaLogger logger =  HikGaLoggerFactory.getLogger(ApiPostCallPluginFilter.class);
    @Autowired
    private ProxyRequestHelper helper;

    @Autowired
    private ZuulPluginLoader zuulPluginLoader;

    /**
     * Keys are plugin ids and plugin names alike, so an API may refer to a plugin by either one.
     */
    private Map<String , ApiPostCallPlugin> plugins;

    @PostConstruct
    public void init() {
        List<ApiPostCallPlugin> list = zuulPluginLoader.getPlugins(ApiPostCallPlugin.class);
        plugins = new HashMap<>(list.size());
        for (ApiPostCallPlugin pc : list) {
            plugins.put(pc.pluginId(), pc);
            plugins.put(pc.pluginName(), pc);
        }
    }

    @Override
    public boolean shouldRun() {
        // Responses that carry a hystrixFallback header are skipped.
        boolean fallback = RequestContext.getCurrentContext().getZuulResponseHeaders().stream().anyMatch(e -> e.first().equals("hystrixFallback"));
        // The filter is also skipped when no plugin is loaded at all, or when the API's cached
        // check (see calculateCache) is false.
        return (!plugins.isEmpty() && getCache(getApiInfo())) && !fallback;
    }

    @Override
    public String filterType() {
        return "post";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.ApiPostCallPluginFilter.order;
    }

    @Override
    public Object run() throws ZuulException {
        if (PluginUtils.isTextResponse(RequestContext.getCurrentContext())) {
            textHandler();
        } else {
            streamHandler();
        }
        return null;
    }

    protected void textHandler() {
        RequestContext ctx = RequestContext.getCurrentContext();
        ApiInfo api = getApiInfo();
        String entity = null;
        try {
            // On a read failure a system error reply is built and no plugin runs.
            entity = getResponseBody(ctx);
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(), "Read inputstream of response error.", e);
            buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode() , ErrorCode.SYSTEM_ERROR.getExplain() , ctx );
            return;
        }
        ResponseData<String> responseData = PluginUtils.buildResponseData(ctx.getZuulResponseHeaders(), ctx.getResponseStatusCode(), entity);
        // Plugins run in the order the API lists them, and names with no loaded plugin are
        // ignored.
        for (String ex : api.getExtensionFilters()) {
            if (plugins.containsKey(ex)) {
                try{
                    responseData = plugins.get(ex).text(responseData);
                }catch (Exception e){
                    // The wrapping exception carries the plugin's name and id, and
                    // CommonErrorFilter turns those into a plugin error reply.
                    throw new PluginException(e,plugins.get(ex).pluginName(), plugins.get(ex).pluginId());
                }

            }
        }
        // A null body from the chain becomes an empty string.
        ctx.setResponseBody(responseData.getResponseBody() == null ? "" : responseData.getResponseBody());
        setHeaders(responseData.getHeaders(), ctx);
        ctx.getResponse().setStatus(responseData.getStatusCode());
    }

    protected void streamHandler() {
        RequestContext ctx = RequestContext.getCurrentContext();
        ApiInfo api = getApiInfo();
        byte[] entity = null;
        try {
            // The whole body is held in memory, because plugins work on a byte array.
            entity = IOUtils.toByteArray(ctx.getResponseDataStream());
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(), "Read inputstream of response error.", e);
            buildErrorResponse( ErrorCode.SYSTEM_ERROR.getCode() , ErrorCode.SYSTEM_ERROR.getExplain() , ctx );
            return;
        }
        IOUtils.closeQuietly(ctx.getResponseDataStream());
        ResponseData<byte[]> responseData = PluginUtils.buildResponseData(ctx.getZuulResponseHeaders(), ctx.getResponseStatusCode(), entity);
        for (String ex : api.getExtensionFilters()) {
            if (plugins.containsKey(ex)) {
                try {
                    responseData = plugins.get(ex).stream(responseData);
                } catch (Exception e) {
                    throw new PluginException(e, plugins.get(ex).pluginName(), plugins.get(ex).pluginId());
                }
            }
        }
        // The consumed stream is replaced by one over the final bytes, or by an empty one when the
        // chain returned null, so later filters can still read a body.
        ctx.setResponseDataStream(responseData.getResponseBody() == null ? new ByteArrayInputStream(new byte[0]) : new ByteArrayInputStream(responseData.getResponseBody()));
        setHeaders(responseData.getHeaders(), ctx);
        ctx.getResponse().setStatus(responseData.getStatusCode());
    }

    private void setHeaders(Map<String, List<String>> headers, RequestContext ctx) {
        // Clearing first makes the plugin's headers replace the upstream ones entirely, and a null
        // map leaves no headers at all.
        ctx.getZuulResponseHeaders().clear();
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            // Headers that ProxyRequestHelper does not include are dropped, and so are names
            // mapped to null.
            if (!helper.isIncludedHeader(e.getKey()) || e.getValue() == null) {
                continue;
            }
            for (String s : e.getValue()) {
                ctx.addZuulResponseHeader(e.getKey(), s);
            }
        }
    }

    @Override
    protected boolean calculateCache(ApiInfo apiInfo) {
        // Returns true when at least one listed extension filter names a loaded plugin. For
        // example, filters [a, x] with only x loaded give true.
        if (apiInfo.getExtensionFilters().isEmpty()) {
            return false;
        }
        for (String ex : apiInfo.getExtensionFilters()) {
            if (plugins.containsKey(ex)) {
                return true;
            }
        }
        return false;
    }
}
