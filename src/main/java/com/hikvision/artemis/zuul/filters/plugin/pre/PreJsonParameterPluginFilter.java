/*
 * Rewrites individual JSON body fields through ParameterPlugin extensions, reusing the JSON
 * traversal inherited from JsonParamtersConvertFilter. containsMapping decides whether an API's
 * model has any field with extension filters. convertObject walks each object node against its
 * ObjectModel, going into nested objects and arrays. For each scalar field that has matching
 * plugins, it replaces the field's value with the plugin output. run converts between JSON nodes
 * and the Java value types a plugin accepts, chosen by the declared ParamType.
 */
package com.hikvision.artemis.zuul.filters.plugin.pre;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.apimanager.model.ParamType;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.exception.BicInvokeException;
import com.hikvision.artemis.exception.BicNetDomainMatchException;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.filters.plugin.PluginUtils;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.filters.plugin.exception.PluginException;
import com.hikvision.artemis.zuul.filters.pre.JsonParamtersConvertFilter;
import com.hikvision.artemis.zuul.plugin.core.ParameterPosition;
import com.hikvision.artemis.zuul.plugin.pre.ParameterPlugin;
import com.hikvision.artemis.zuul.plugin.pre.RequestParameter;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.stereotype.Component;

/**
 * 参数值处理前置过滤器
 */
@Component
public class PreJsonParameterPluginFilter extends JsonParamtersConvertFilter {

    private static final HikGaLogger logger = HikGaLoggerFactory
            .getLogger(PreJsonParameterPluginFilter.class);

    @Autowired
    private ZuulPluginLoader pluginLoader;
    /**
     * Plugins keyed by both id and name, built once in init. A field's extension list may use
     * either key.
     */
    private Map<String, ParameterPlugin> plugins;

    public PreJsonParameterPluginFilter(ProxyRequestHelper helper) {
        super(helper);
    }

    @PostConstruct
    public void init() {
        List<ParameterPlugin> list = pluginLoader.getPlugins(ParameterPlugin.class);
        plugins = new HashMap<>(list.size());
        for (ParameterPlugin plugin : list) {
            plugins.put(plugin.pluginId(), plugin);
            plugins.put(plugin.pluginName(), plugin);
        }
    }

    @Override
    public boolean shouldRun() {
        ApiInfo apiInfo = getApiInfo();
        // Requires at least one loaded plugin and the inherited isNeedConvert check on the API.
        return !plugins.isEmpty() && isNeedConvert(apiInfo);
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.PreJsonParameterExtensionFilter.order;
    }

    /**
     * Recursive check: true if this model or any descendant lists extension filters, even filters
     * with no loaded plugin. A null model or a childless model without filters gives false.
     */
    @Override
    protected boolean containsMapping(ObjectModel model) {
        if (model == null) {
            return false;
        }
        if (CollectionUtils.isNotEmpty(model.getExtensionFilters())) {
            return true;
        }
        if (CollectionUtils.isEmpty(model.getChildren())) {
            return false;
        }
        for (ObjectModel o : model.getChildren()) {
            if (containsMapping(o)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convertObject(ObjectNode node, ObjectModel model, Map<String, String> query,
            Map<String, String> header) throws BicInvokeException, BicNetDomainMatchException {
        if (null == model || null == node) {
            return;
        }
        // Only object models with at least one child are processed. Other models leave the node
        // unchanged.
        if (ParamType.Object.equals(model.getType()) && model.getChildren() != null
                && !model.getChildren().isEmpty()) {
            RequestContext ctx = RequestContext.getCurrentContext();
            RequestParameter requestParameter;
            try {
                // A new RequestParameter is built from the current request on each call, including
                // recursive calls for nested objects. Every plugin applied at this level receives
                // the same one.
                requestParameter = PluginUtils
                        .buildRequestParam(getHeadParam(helper), getQueryParam(helper), ctx, getRequestBody(ctx.getRequest()));
            } catch (IOException e) {
                logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(),
                        "Read inputstream of request error.", e);
                buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode(),
                        ErrorCode.SYSTEM_ERROR.getExplain(), ctx);
                return;
            }
            for (ObjectModel o : model.getChildren()) {
                ParamType type = o.getType();
                // File and Enum fields are never passed to plugins.
                if (ParamType.File.equals(type) || ParamType.Enum.equals(type)) {
                    continue;
                }
                // Absent fields and JSON nulls are skipped.
                if (!node.hasNonNull(o.getName())) {
                    continue;
                }
                JsonNode tar = node.get(o.getName());
                // A declared type and a JSON shape that do not match fall through to the plugin
                // branch. For example, a field typed Object whose value is a string is treated as
                // a scalar.
                if (ParamType.Object.equals(type) && tar.isObject()) {
                    convertObject((ObjectNode) tar, o, query, header);
                } else if (ParamType.Array.equals(type) && tar.isArray()) {
                    convertArray((ArrayNode) tar, o, query, header);
                } else if (extensionExists(o.getExtensionFilters())) {
                    // Plugins are chained in list order. With filters ["p1", "p2"] on a String
                    // field "abc", p2 receives p1's result, and the final node replaces the field.
                    for (String name : o.getExtensionFilters()) {
                        ParameterPlugin plugin = plugins.get(name);
                        if (plugin == null) {
                            continue;
                        }
                        tar = run(o.getType(), plugin, tar, o.getName(),
                                requestParameter);
                        node.replace(o.getName(), tar);
                    }
                }
            }
        }
    }

    /**
     * Converts the node to the plugin's Java type, calls the plugin, and wraps the result back
     * into a JSON node. A plugin failure becomes a PluginException carrying its name and id.
     */
    private JsonNode run(ParamType type, ParameterPlugin plugin, JsonNode data, String paramName,
            RequestParameter requestParameter) {
        try {
            if (ParamType.Number.equals(type)) {
                // Number values are split by their text form. For example, 3.5 goes through the
                // double overload and returns a DoubleNode, while 42 goes through the long
                // overload and returns a LongNode.
                if (data.asText().contains(".")) {
                    return new DoubleNode(plugin
                            .run(paramName, data.asDouble(), ParameterPosition.Body, requestParameter));
                }

                return new LongNode(
                        plugin.run(paramName, data.asLong(), ParameterPosition.Body, requestParameter));

            } else if (ParamType.String.equals(type)) {
                return new TextNode(
                        plugin.run(paramName, data.asText(), ParameterPosition.Body, requestParameter));
            } else if (ParamType.Boolean.equals(type)) {
                // Uses the shared Jackson true and false singletons instead of new nodes.
                return plugin.run(paramName, data.asBoolean(), ParameterPosition.Body, requestParameter) ? BooleanNode.getTrue()
                        : BooleanNode.getFalse();
            }
        } catch (Throwable e) {
            throw new PluginException(e, plugin.pluginName(), plugin.pluginId());
        }

        // Reached for any declared type other than Number, String or Boolean. This exception is
        // thrown outside the try, so it is not wrapped as a PluginException.
        throw new RuntimeException(
                "Parameter type is invalid. Plugin " + plugin.pluginName()
                        + " can not  process.Parameter : " + paramName + " , Type : " + type);
    }

    /**
     * True only when at least one listed id or name matches a loaded plugin. A null or empty list
     * gives false.
     */
    private boolean extensionExists(List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        for (String id : ids) {
            if (plugins.containsKey(id)) {
                return true;
            }
        }
        return false;
    }

}
