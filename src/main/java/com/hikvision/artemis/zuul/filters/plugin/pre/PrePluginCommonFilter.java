/*
 * Builds the plugin-facing ApiInfo for each request from the gateway's ApiInfo model and the
 * resolved service address, and stores it in the PluginContext. It runs whenever any plugin is
 * loaded, so plugins can read the API's name, paths, methods, content types, timeout and backend
 * service.
 */
package com.hikvision.artemis.zuul.filters.plugin.pre;

import com.hikvision.artemis.bic.discovery.ServerHolder;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.plugin.core.ApiInfo;
import com.hikvision.artemis.zuul.plugin.core.HttpMethod;
import com.hikvision.artemis.zuul.plugin.core.PluginContext;
import com.netflix.zuul.exception.ZuulException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 填装插件接口ApiInfo
 */
@Component
public class PrePluginCommonFilter extends ArtemisFilter {
    @Autowired
    private ZuulPluginLoader zuulPluginLoader;

    @Autowired
    private ServerHolder serverHolder;

    @Override
    public boolean shouldRun() {
        // A count of zero means no plugin exists, so the PluginContext is not filled.
        return zuulPluginLoader.pluginCount() != 0;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.PrePluginCommonFilter.order;
    }

    @Override
    public Object run() throws ZuulException {
        PluginContext.getCurrentContext().setApiInfo(getPluginApiInfo());

        return null;
    }

    private ApiInfo getPluginApiInfo() {
        ApiInfo pluginApiInfo = new ApiInfo();
        // The gateway model is written with its full name, because the imported ApiInfo is the
        // plugin core type.
        com.hikvision.artemis.apimanager.model.ApiInfo info = getApiInfo();

        // HTTP method strings are upper-cased before Enum.valueOf, so "get" maps to GET, while an
        // unknown name throws IllegalArgumentException. A null backend timeout becomes 0. The
        // service address comes from serverHolder, looked up by the provider's service id.
        pluginApiInfo.setName(info.getApiName()).setPath(info.getPath())
                .setBackendPath(info.getBackendurl())
                .setRequestContentType(info.getContentType())
                .setResponseContentType(info.getResponse().getResType())
                .setMethod(HttpMethod.valueOf(info.getHttpMethod().toUpperCase()))
                .setBackendMethod(HttpMethod.valueOf(info.getBackendHttpMethod().toUpperCase()))
                .setBackendTimeout(info.getBackendTimeout() == null ? 0 : info.getBackendTimeout())
                .setServiceId(info.getApiProviderInfo().getServiceId())
                .setServiceAddress(serverHolder.get(info.getApiProviderInfo().getServiceId()));

        return pluginApiInfo;
    }


}
