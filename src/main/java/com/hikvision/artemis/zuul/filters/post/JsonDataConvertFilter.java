/*
 * Rewrites a JSON response body to match the API's response model, before the response is built:
 * it removes fields marked hidden and renames fields to their mapping names, recursing through
 * nested objects and arrays of objects. shouldRun lets it work only on status 200, a per-API cache
 * flag and a JSON or absent content type. calculateCache answers true only for a JSON response
 * type whose model has some hidden or renamed field. run reads the body, parses it with Jackson
 * and converts from the root model. It then writes the serialized tree back. A read, parse or
 * serialize failure replaces the response with an error response.
 */
package com.hikvision.artemis.zuul.filters.post;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.apimanager.model.ParamType;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ApiCachedFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * if response data contains mapping data, edit response data before constructing response next.
 **/
@Component
public class JsonDataConvertFilter extends ApiCachedFilter {
    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(JsonDataConvertFilter.class);
    private static final String SUPPORTED_CONTENT_TYPE = "application/json",
            SUPPORTED_RESPONSE_TYPE = "application/json";
    /**
     * One mapper is shared by all requests; Jackson's ObjectMapper can be used from many threads
     * once it is configured.
     */
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public boolean shouldRun() {
        RequestContext ctx = RequestContext.getCurrentContext();
        // A missing content type passes, because isSupportedContentType returns true for null.
        return isSupportedHttpStatus(ctx.getResponseStatusCode()) && getCache(getApiInfo()) &&
                isSupportedContentType(getResponseContentType(ctx));
    }

    @Override
    public String filterType() {
        return "post";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.JsonDataConvertFilter.order;
    }

    @Override
    public Object run() throws ZuulException {
        // do json convert
        RequestContext ctx = RequestContext.getCurrentContext();
        String resp = null;
        try {
            resp = getResponseBody(ctx);
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(),
                    "Read inputstream of response error.", e);
            buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode(),
                    ErrorCode.SYSTEM_ERROR.getExplain(), ctx);
            return null;
        }

        // A null body leaves the response untouched.
        if (resp == null) return null;
        JsonNode node = null;
        try {
            node = mapper.readTree(resp);
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_RESPONSE_JSON_DATA.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_RESPONSE_JSON_DATA.getExplain(), e);
            // The raw body is echoed under "response" so the caller can see what failed to parse.
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("response", resp);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_RESPONSE_JSON_DATA.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_RESPONSE_JSON_DATA.getExplain(), data, ctx);
            return null;
        }

        if (node == null) {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("response", resp);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_RESPONSE_JSON_DATA.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_RESPONSE_JSON_DATA.getExplain(), data, ctx);
            return null;
        }

        // The ApiInfo is read from the context key "apiInfo", and its response and model are
        // assumed non-null.
        ApiInfo apiInfo = (ApiInfo) ctx.get("apiInfo");
        ObjectModel model = apiInfo.getResponse().getModel();
        // When the root model type does not match the JSON kind, nothing is converted, but the
        // tree is still re-serialized below, so the body comes back in compact form.
        if (ParamType.Object.equals(model.getType()) && node.isObject()) {
            convertObject((ObjectNode) node, model);
        } else if (ParamType.Array.equals(model.getType()) && node.isArray()) {
            convertArray((ArrayNode) node, model);
        }
        try {
            ctx.setResponseBody(mapper.writeValueAsString(node));
        } catch (JsonProcessingException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(),
                    "Serialize the return json object error.", e);
            buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode(),
                    ErrorCode.SYSTEM_ERROR.getExplain(), ctx);
            return null;
        }

        return null;
    }

    /**
     * dfs-like
     */
    protected void convertObject(ObjectNode node, ObjectModel model) {
        // Only fields named by model children are visited; JSON fields the model does not list are
        // left as they are.
        if (null != model && null != node && ParamType.Object.equals(model.getType())
                && model.getChildren() != null && !model.getChildren().isEmpty()) {
            for (ObjectModel o : model.getChildren()) {
                if (!node.has(o.getName())) {
                    continue;
                }
                JsonNode tar = node.get(o.getName());
                // A hidden field is dropped before any rename or recursion, so its subtree is
                // never converted.
                if (o.isHidden()) {
                    node.remove(o.getName());
                    continue;
                }
                // For example, a child named "a" with mapping name "b" turns {"a":1} into {"b":1}.
                // set replaces any existing "b" and places the new key at the end of the object.
                if (StringUtils.isNotBlank(o.getMappingName()) && !o.getMappingName().equals(o.getName())) {
                    node.set(o.getMappingName(), tar);
                    node.remove(o.getName());
                }

                // tar is still the same node after the rename, so recursion edits the value now
                // stored under the new name.
                if (ParamType.Object.equals(o.getType()) && tar.isObject())
                    convertObject((ObjectNode) tar, o);
                else if (ParamType.Array.equals(o.getType()) && tar.isArray())
                    convertArray((ArrayNode) tar, o);
            }
        }
    }

    protected void convertArray(ArrayNode nodes, ObjectModel model) {
        if (null != model && null != nodes && ParamType.Array.equals(model.getType())
                && model.getChildren() != null && !model.getChildren().isEmpty()) {
            // Only the first child describes the element type, and it must be an object model with
            // children. Elements that are not objects, such as nested arrays, are skipped.
            ObjectModel obj = model.getChildren().get(0);
            if (null != obj && ParamType.Object.equals(obj.getType())
                    && obj.getChildren() != null && !obj.getChildren().isEmpty()) {
                for (JsonNode node : nodes) {
                    if (node.isObject()) {
                        convertObject((ObjectNode) node, obj);
                    }
                }
            }
        }
    }

    private boolean isSupportedContentType(String contentType) {
        if (null == contentType) return true;
        // startsWith accepts parameters, so " Application/JSON;charset=UTF-8" matches after trim
        // and lowercasing.
        return (StringUtils.isNotBlank(contentType) && contentType.trim().toLowerCase().startsWith(SUPPORTED_CONTENT_TYPE)) ? true : false;
    }

    private boolean isSupportedHttpStatus(int code) {
        return (code == 200) ? true : false;
    }

    /**
     * Walks the model tree depth-first and stops at the first node that is hidden or renamed. The
     * root node is checked too, though convertObject applies rules only to children.
     */
    protected boolean containsMapping(ObjectModel model) {
        if (null == model) {
            return false;
        }
        if (model.isHidden()) {
            return true;
        }
        if (StringUtils.isNotBlank(model.getMappingName()) && !model.getMappingName().equals(model.getName())) {
            return true;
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

    @Override
    protected boolean calculateCache(ApiInfo apiInfo) {
        // An exact, case-sensitive match is required here, unlike the looser prefix check on the
        // content type.
        if (!SUPPORTED_RESPONSE_TYPE.equals(apiInfo.getResponse().getResType())) {
            return false;
        }
        return containsMapping(apiInfo.getResponse().getModel());
    }


}
