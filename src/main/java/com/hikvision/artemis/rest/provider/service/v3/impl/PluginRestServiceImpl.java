/*
 * Lists the Zuul plugins the gateway has loaded, grouped by the plugin interface they implement,
 * as PluginDTO entries tagged with a PluginType. Each endpoint asks ZuulPluginLoader for the
 * plugins of one or two interface classes and turns them into DTOs through the shared map helper.
 * The count in each response is the size of the final list.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.service.api.v3.api.PluginRestService;
import com.hikvision.artemis.service.api.v3.dto.plugin.PluginDTO;
import com.hikvision.artemis.service.api.v3.dto.plugin.PluginType;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.plugin.core.ArtemisZuulPlugin;
import com.hikvision.artemis.zuul.plugin.post.ApiPostCallPlugin;
import com.hikvision.artemis.zuul.plugin.post.ResponseDataPlugin;
import com.hikvision.artemis.zuul.plugin.pre.ApiPreCallPlugin;
import com.hikvision.artemis.zuul.plugin.pre.ParameterPlugin;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PluginRestServiceImpl implements PluginRestService {

    @Autowired
    private ZuulPluginLoader zuulPluginLoader;

    @Override
    public ListResponse<PluginDTO> getAllPreParameterPlugins() {
        // Only plugins registered under the ParameterPlugin interface are listed, each tagged
        // PreParameter.
        List<ArtemisZuulPlugin> plugins = zuulPluginLoader.getPlugins(ParameterPlugin.class);
        List<PluginDTO> data = new LinkedList<>();
        data.addAll(map(plugins,PluginType.PreParameter));
        return ListResponse.success(data.size(),data);
    }

    @Override
    public ListResponse<PluginDTO> getAllPostDataPlugins() {
        List<ArtemisZuulPlugin> plugins = zuulPluginLoader.getPlugins(ResponseDataPlugin.class);
        List<PluginDTO> data = new LinkedList<>();
        data.addAll(map(plugins,PluginType.PostResponseData));
        return ListResponse.success(data.size(),data);
    }

    @Override
    public ListResponse<PluginDTO> getApiPlugIn() {
        // Pre-call and post-call plugins share one response: all PreCall entries come first,
        // followed by the PostCall entries, and the type field tells them apart.
        List<ArtemisZuulPlugin> precall = zuulPluginLoader.getPlugins(ApiPreCallPlugin.class);
        List<ArtemisZuulPlugin> postcall = zuulPluginLoader.getPlugins(ApiPostCallPlugin.class);
        List<PluginDTO> data = new LinkedList<>();
        data.addAll(map(precall, PluginType.PreCall));
        data.addAll(map(postcall, PluginType.PostCall));
        return ListResponse.success(data.size(),data);
    }

    /**
     * Copies only each plugin's name and id. The type comes from the caller, not the plugin, so it
     * reflects which interface list the plugin was fetched from.
     */
    private List<PluginDTO> map(List<ArtemisZuulPlugin> list, PluginType type) {
        List<PluginDTO> data = new LinkedList<>();
        for (ArtemisZuulPlugin p : list) {
            PluginDTO dto = new PluginDTO();
            dto.setName(p.pluginName());
            dto.setId(p.pluginId());
            dto.setType(type);
            data.add(dto);
        }
        return data;
    }
}
