/*
 * Runs the pre-call extension plugins that an API lists, so each one can rewrite the outgoing
 * request before it is forwarded. init indexes the loaded ApiPreCallPlugin instances once at
 * startup. run builds a RequestParameter from the current headers, query and body, then passes it
 * through every matching plugin in list order, each plugin seeing the previous one's output. The
 * last plugin's RequestData replaces the request entity, content length, query parameters and
 * headers stored in the Zuul RequestContext. calculateCache tells the parent whether an API has
 * any matching plugin, and shouldRun relies on that answer through getCache.
 */
package com.hikvision.artemis.zuul.filters.plugin.pre;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ApiCachedFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.filters.plugin.PluginUtils;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.filters.plugin.exception.PluginException;
import com.hikvision.artemis.zuul.plugin.pre.ApiPreCallPlugin;
import com.hikvision.artemis.zuul.plugin.pre.RequestData;
import com.hikvision.artemis.zuul.plugin.pre.RequestParameter;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.stereotype.Component;

/**
 * @ClassName: ApiPreCallPluginFilter
 * @Description: 前调用插扩展
 */
@Component
public class ApiPreCallPluginFilter extends ApiCachedFilter {

    private static final HikGaLogger logger = HikGaLoggerFactory
            .getLogger(ApiPreCallPluginFilter.class);

    @Autowired
    private ZuulPluginLoader zuulPluginLoader;
    /**
     * Lookup table filled once by init. Each plugin is stored under both its id and its name, so
     * an API's extension list may refer to it either way.
     */
    private Map<String, ApiPreCallPlugin> plugins;

    private ProxyRequestHelper helper;

    public ApiPreCallPluginFilter(ProxyRequestHelper helper) {
        this.helper = helper;
    }

    @PostConstruct
    public void init() {
        List<ApiPreCallPlugin> list = zuulPluginLoader.getPlugins(ApiPreCallPlugin.class);
        // The map may hold up to twice list.size() entries, so this size is only a starting
        // capacity.
        plugins = new HashMap<>(list.size());
        for (ApiPreCallPlugin p : list) {
            plugins.put(p.pluginId(), p);
            plugins.put(p.pluginName(), p);
        }
    }

    @Override
    public boolean shouldRun() {
        // Skips all work when no plugin of this kind was loaded, before asking for the per-API
        // answer.
        return !plugins.isEmpty() && getCache(getApiInfo());
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.ApiPreCallPluginFilter.order;
    }

    @Override
    public Object run() throws ZuulException {
        ApiInfo info = getApiInfo();
        RequestContext ctx = RequestContext.getCurrentContext();
        InputStream bodyStream = getRequestBody(ctx.getRequest());
        RequestParameter requestParameter = null;
        try {
            // Builds the first plugin's input from the request as it is now. If the body cannot be
            // read, a SYSTEM_ERROR response is built and no plugin runs.
            requestParameter = PluginUtils
                    .buildRequestParam(getHeadParam(helper), getQueryParam(helper), ctx, bodyStream);
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(),
                    "Read inputstream of request error.", e);
            buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode(),
                    ErrorCode.SYSTEM_ERROR.getExplain(), ctx);
            return null;
        }
        RequestData data = null;
        // Names with no loaded plugin are skipped. For a list ["a", "x", "b"] where only a and b
        // are loaded, a runs on the original request and b runs on a's output.
        for (String name : info.getExtensionFilters()) {
            if (!plugins.containsKey(name)) {
                continue;
            }
            try {
                data = plugins.get(name).run(requestParameter);
            } catch (Throwable e) {
                // Any failure inside a plugin is wrapped with that plugin's name and id, which
                // ends the loop.
                throw new PluginException(e, plugins.get(name).pluginName(),
                        plugins.get(name).pluginId());
            }
            // Turns this plugin's RequestData back into a RequestParameter, so the next matching
            // plugin receives the rewritten request.
            requestParameter = PluginUtils.buildRequestParam(data, ctx);
        }
        // data stays null only when no listed name matched a plugin, and then the RequestContext
        // is left untouched.
        if (data == null) {
            return null;
        }
        byte[] reqEntity = null;
        if (data.getBody() != null) {
            reqEntity = data.getBody();
        } else {
            // A plugin that returns no body yields an empty entity, and contentLength is then set
            // to 0.
            reqEntity = new byte[0];
        }
        ctx.set("requestEntity", new ByteArrayInputStream(reqEntity));
        ctx.put("contentLength", reqEntity.length);
        ctx.set("queryParams", PluginUtils.toMap(data.getQuerys()));
        ctx.set("headers", PluginUtils.toMap(data.getHeaders()));

        return null;
    }

    /**
     * 计算扩展是否存在
     *
     * @param apiInfo ApiInfo
     * @return 是否存在扩展
     */
    @Override
    protected boolean calculateCache(ApiInfo apiInfo) {
        // True as soon as one extension name matches a loaded plugin by id or name. An empty list
        // gives false.
        List<String> names = apiInfo.getExtensionFilters();
        for (String s : names) {
            if (plugins.containsKey(s)) {
                return true;
            }
        }
        return false;
    }
}
