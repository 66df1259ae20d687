/*
 * Post filter that passes individual fields of a JSON response through field-level plugins, guided
 * by the API's response model. convertObject walks an object node alongside its ObjectModel and
 * recurses into nested objects and arrays. For each leaf field it runs every plugin named in that
 * field's extension filters, replacing the node with each result in turn. containsMapping reports
 * whether any node in a model tree names a loaded plugin. Plugins come from ZuulPluginLoader at
 * startup and are indexed by id and by name.
 */
package com.hikvision.artemis.zuul.filters.plugin.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.apimanager.model.ParamType;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.filters.plugin.PluginUtils;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.filters.plugin.exception.PluginException;
import com.hikvision.artemis.zuul.filters.post.JsonDataConvertFilter;
import com.hikvision.artemis.zuul.plugin.core.ResopnseDataPosition;
import com.hikvision.artemis.zuul.plugin.post.ResponseData;
import com.hikvision.artemis.zuul.plugin.post.ResponseDataPlugin;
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
import org.springframework.stereotype.Component;

@Component
public class JsonResponseDataPluginFilter extends JsonDataConvertFilter {

  private static final HikGaLogger logger =  HikGaLoggerFactory.getLogger(JsonResponseDataPluginFilter.class);
  @Autowired
  private ZuulPluginLoader zuulPluginLoader;

  private Map<String, ResponseDataPlugin> plugins;

  @PostConstruct
  public void init() {
    List<ResponseDataPlugin> list = zuulPluginLoader.getPlugins(ResponseDataPlugin.class);
    plugins = new HashMap<>(list.size());
    for (ResponseDataPlugin pc : list) {
      plugins.put(pc.pluginId(), pc);
      plugins.put(pc.pluginName(), pc);
    }
  }

  @Override
  public int filterOrder() {
    return FilterOrder.JsonResponseDataPluginFilter.order;
  }

  @Override
  protected void convertObject(ObjectNode node, ObjectModel model) {

    // Only object-typed models with children are walked, and anything else is left unchanged.
    if(null == model || null == node || !ParamType.Object.equals(model.getType())){
      return ;
    }

    if (model.getChildren() == null || model.getChildren().isEmpty()) {
      return ;
    }

    RequestContext ctx = RequestContext.getCurrentContext();
    // The raw body is handed to plugins as context. It stays null for non-text responses, and a
    // read failure builds a system error reply but the walk still continues.
    String responseBody = null;
    if (PluginUtils.isTextResponse(ctx)) {
      try {
        responseBody = getResponseBody(ctx);
      } catch (IOException e) {
        logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(),
          "Read inputstream of response error.", e);
        buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode() , ErrorCode.SYSTEM_ERROR.getExplain() , ctx);
      }
    }
    // Built once for each object level and shared by all plugins called on that level's fields.
    ResponseData<String> responseData = PluginUtils
      .buildResponseData(ctx.getZuulResponseHeaders(), ctx.getResponseStatusCode(), responseBody);
    for (ObjectModel o : model.getChildren()) {
      String fieldName = o.getName();
      ParamType type = o.getType();
      // File and enum fields are never passed to plugins.
      if (ParamType.File.equals(type) || ParamType.Enum.equals(type)) {
        continue;
      }

      // Fields that are absent or JSON null in the response are skipped.
      if (!node.hasNonNull(fieldName)) {
        continue;
      }

      JsonNode tar = node.get(fieldName);
      // Nested objects and arrays recurse. A field whose model type and JSON shape disagree falls
      // through to the plugins as a leaf.
      if ((ParamType.Object.equals(o.getType()) && tar.isObject())) {
        convertObject((ObjectNode) tar, o);
      } else if (ParamType.Array.equals(o.getType()) && tar.isArray()) {
        convertArray((ArrayNode) tar, o);
      } else {
        for (String name : o.getExtensionFilters()) {
          ResponseDataPlugin plugin = plugins.get(name);
          if (plugin == null) {
            continue;
          }
          // Each plugin receives the previous plugin's output, so the listed order matters.
          tar = run(o.getType(), plugin, tar, fieldName, responseData);
          node.replace(fieldName,tar );
        }
      }
    }
  }


  /**
   * Dispatches on the model type. A number whose text contains a dot goes through the double
   * overload and any other number through the long overload, so 12.5 gives a DoubleNode and 12
   * gives a LongNode. Strings and booleans use their own overloads.
   */
  private JsonNode run(ParamType type, ResponseDataPlugin plugin, JsonNode data,
    String paramName, ResponseData<String> responseData) {
    try{
      if (ParamType.Number.equals(type)) {
        if (data.asText().contains(".")) {
          return new DoubleNode(plugin.run(paramName, data.asDouble(), ResopnseDataPosition.Body, responseData));
        } else {
          return new LongNode(plugin.run(paramName, data.asLong(), ResopnseDataPosition.Body, responseData));
        }
      } else if (ParamType.String.equals(type)) {
        return new TextNode(plugin.run(paramName, data.asText(), ResopnseDataPosition.Body, responseData));
      } else if (ParamType.Boolean.equals(type)) {
        return plugin.run(paramName, data.asBoolean(), ResopnseDataPosition.Body, responseData) ? BooleanNode.getTrue()
          : BooleanNode.getFalse();
      }
    }catch(Throwable e){
      // Any failure inside the plugin, errors included, is wrapped with the plugin's name and id
      // for CommonErrorFilter.
      throw new PluginException(e, plugin.pluginName() , plugin.pluginId());
    }
    // Reached for any other model type, such as Object or Array on a node whose JSON shape did not
    // match.
    throw new RuntimeException("Parameter type is invalid. Plugin " + plugin.pluginName() + " can not " +
      " process.Parameter : " + paramName + " , Type : " + type);
  }

  @Override
  protected boolean containsMapping(ObjectModel model) {
    if (null == model) {
      return false;
    }

    // A match anywhere in the subtree is enough, and children are searched depth-first.
    for (String ex : model.getExtensionFilters()) {
      if (plugins.containsKey(ex)) {
        return true;
      }
    }

    if (CollectionUtils.isNotEmpty(model.getChildren())) {
      for (ObjectModel o : model.getChildren()) {
        if (containsMapping(o)) {
          return true;
        }
      }
    }
    return false;
  }

}
