/*
 * Rewrites JSON request bodies before routing, so that fields declared in the API's body model are
 * renamed in place or lifted out into request headers or query parameters. shouldRun lets the
 * filter act only for POST, PUT or DELETE, when the inherited cache says this API needs it, and
 * when the request Content-Type starts with application/json. run reads the body in the request
 * charset (UTF-8 when none is given) and picks the first Body input param typed application/json.
 * It then walks that param's model through convertObject and convertArray, which mutate the JSON
 * tree and fill local header and query maps. Finally it re-serializes the tree and stores the new
 * entity, its length, and the merged query params and headers in the RequestContext.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.apimanager.model.ParamPosition;
import com.hikvision.artemis.apimanager.model.ParamType;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.exception.BicInvokeException;
import com.hikvision.artemis.exception.BicNetDomainMatchException;
import com.hikvision.artemis.zuul.filters.ApiCachedFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

/**
 * json参数转换，在pre过滤器中执行，只对json入参的api的适用
 */
@Component
public class JsonParamtersConvertFilter extends ApiCachedFilter {
    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(JsonParamtersConvertFilter.class);

    /**
     * Compared case-insensitively in isSupportedMethod; any other method skips the filter.
     */
    private static final String[] SUPPORTED_METHODS = new String[] {"POST", "PUT", "DELETE"};

    /**
     * Used as a prefix test on the request Content-Type, so "application/json; charset=UTF-8"
     * passes. It is also used as an exact, case-insensitive match on an input param's declared
     * type.
     */
    private static final String SUPPORTED_CONTENT_TYPE = "application/json";

    /**
     * Created by the instance initializer before the constructor body runs; subclasses use it to
     * build empty container nodes.
     */
    protected ObjectMapper mapper;

    protected ProxyRequestHelper helper;

    {
        mapper = new ObjectMapper();
    }

    /**
     * The helper builds Zuul's query-param and header maps from the servlet request.
     */
    public JsonParamtersConvertFilter(ProxyRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public int filterOrder() {
        return FilterOrder.JsonParamtersConvertFilter.order;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public boolean shouldRun() {
        // Requires an ApiInfo under "apiInfo" in the request context. The checks short-circuit in
        // order, so the content type is read only when the method and the model both qualify.
        ApiInfo apiInfo = (ApiInfo)RequestContext.getCurrentContext().get("apiInfo");
        return isSupportedMethod(apiInfo.getHttpMethod()) && isNeedConvert(apiInfo) && isSupportedContentType();
    }

    @Override
    public Object run() throws ZuulException {
        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequest request = ctx.getRequest();
        InputStream in = getRequestBody(request);
        // With no body stream the request passes on unchanged.
        if (null == in) {
            return null;
        }
        JsonNode node = null;
        String enc = request.getCharacterEncoding();
        try {
            if (enc == null) {
                enc = "UTF-8";
            }
            // The whole body is decoded to a String with the chosen charset before Jackson parses
            // it.
            node = mapper.readTree(IOUtils.toString(in, enc));
        } catch (JsonProcessingException e) {
            // No return follows this error response; node stays null, so the null check below ends
            // the run.
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_REQUEST_JSON_DATA.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_REQUEST_JSON_DATA.getExplain(), e);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_REQUEST_JSON_DATA.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.ILLEGAL_REQUEST_JSON_DATA.getExplain(), ctx);
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(), "Read inputstream of request error.", e);
            buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode(), ErrorCode.SYSTEM_ERROR.getExplain(), ctx);
            return null;
        } catch (UnsupportedCharsetException | IllegalCharsetNameException e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.UNSUPPORTED_REQUEST_CHARSET.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.UNSUPPORTED_REQUEST_CHARSET.getExplain() + "charset name:" + enc, e);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.UNSUPPORTED_REQUEST_CHARSET.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.UNSUPPORTED_REQUEST_CHARSET.getExplain() + "charset name:" + enc, ctx);
            return null;
        }
        // Reached after a parse failure, when node was never assigned.
        if (node == null) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.JSON_PARAMETER_OBJECT_NULL.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.JSON_PARAMETER_OBJECT_NULL.getExplain());
            return null;
        }
        ApiInfo apiInfo = (ApiInfo)ctx.get("apiInfo");
        // get() throws when no such param exists, so this relies on the API declaring a Body param
        // of type application/json.
        InputParam param = apiInfo.getInParms().stream()
            .filter(e -> e.getParamPos().equals(ParamPosition.Body) && SUPPORTED_CONTENT_TYPE
            .equalsIgnoreCase(e.getParamType())).findFirst().get();

        // Must run before getQueryParam and getHeadParam below, so that the context holds both
        // maps even when no earlier filter built them.
        buildHeadAndQuery(ctx);
        // These collect values lifted out of the body; keys are the mapped names.
        Map<String, String> query = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        ObjectModel model = param.getModel();

        try {
            // Conversion runs only when the model's root type matches the JSON root; on a mismatch
            // the body is re-serialized unchanged.
            if (ParamType.Object.equals(model.getType()) && node.isObject()) {
                convertObject((ObjectNode)node, model, query, header);
            } else if (ParamType.Array.equals(model.getType()) && node.isArray()) {
                convertArray((ArrayNode)node, model, query, header);
            }
        } catch (BicInvokeException e) {
            logger.errorWithErrorCode(ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getCode(),
                ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getExplain(), e);
            buildErrorResponse(ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getCode(),
                ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getExplain() + e.getMessage(), ctx);
        } catch (BicNetDomainMatchException e) {
            logger.errorWithErrorCode(ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getCode(),
                ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getExplain(), e);
            buildErrorResponse(ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getCode(),
                ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getExplain() + e.getMessage(), ctx);
        }
        byte[] bytes = null;
        try {
            // Serializes in the same charset used for reading. For example, {"a":1,"uid":"7"} with
            // uid mapped to a header becomes {"a":1}.
            bytes = mapper.writeValueAsString(node).getBytes(enc);
        } catch (UnsupportedEncodingException e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.UNSUPPORTED_REQUEST_CHARSET.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.UNSUPPORTED_REQUEST_CHARSET.getExplain() + "charset name:" + enc, e);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.UNSUPPORTED_REQUEST_CHARSET.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.UNSUPPORTED_REQUEST_CHARSET.getExplain() + "charset name:" + enc, ctx);
            return null;
        } catch (JsonProcessingException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(), "Serialize the request json object error.", e);
            buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode(), ErrorCode.SYSTEM_ERROR.getExplain(), ctx);
            return null;
        }
        ByteArrayInputStream reqEntity = new ByteArrayInputStream(bytes);
        // Spring Cloud Netflix routing filters read the "requestEntity" key as the body to
        // forward, in place of the original stream.
        ctx.set("requestEntity", reqEntity);

        MultiValueMap<String, String> q = getQueryParam(helper);
        MultiValueMap<String, String> h = getHeadParam(helper);
        // setAll replaces any existing values under the same key with the single lifted value, so
        // a body field overrides an incoming param of that name.
        q.setAll(query);
        h.setAll(header);
        // Renaming and removal change the body size, so the new byte count is published with it.
        ctx.put("contentLength", bytes.length);
        ctx.set("queryParams", q);
        ctx.set("headers", h);
        return null;
    }

    /**
     * Walks the object model's children against the JSON object and mutates it in place; a child
     * absent from the JSON is skipped. A scalar child mapped to Head or Query is removed from the
     * body, and its text goes into the matching map under mappingName, or under its own name when
     * mappingName is blank. A child kept in the Body with a different non-blank mappingName is
     * renamed. Example: child uid mapped to Query as userId turns {"uid":7} into {} and puts
     * userId=7 in query.
     */
    protected void convertObject(ObjectNode node, ObjectModel model, Map<String, String> query, Map<String, String> header)
        throws BicInvokeException, BicNetDomainMatchException {
        if (null == model || null == node || !ParamType.Object.equals(model.getType()) || model.getChildren() == null || model.getChildren().isEmpty()) {
            return;
        }

        for (ObjectModel o : model.getChildren()) {
            if (!node.has(o.getName())) {
                continue;
            }
            JsonNode tar = node.get(o.getName());

            if (null != o.getMappingPosition() && !o.getMappingPosition().equals(ParamPosition.Body)) {
                // An object or array cannot be flattened into a single header or query string, so
                // it stays in the body and is still recursed below.
                if (tar.isObject() || tar.isArray()) {
                    continue;
                }
                String name = o.getMappingName();
                if (StringUtils.isBlank(name)) {
                    name = o.getName();
                }
                switch (o.getMappingPosition()) {
                    case Head:
                        header.put(name, tar.asText());
                        // tar still references the removed value, which the type checks after the
                        // switch rely on.
                        node.remove(o.getName());
                        break;
                    case Query:
                        query.put(name, tar.asText());
                        node.remove(o.getName());
                        break;
                    default:
                        break;
                }
            } else if (StringUtils.isNotBlank(o.getMappingName()) && !o.getName().equals(o.getMappingName())) {
                // set() puts the value at the end of the field order and overwrites any field that
                // already has the mapped name.
                node.remove(o.getName());
                node.set(o.getMappingName(), tar);
            }

            // tar is the same node even after a rename, so nested mappings apply under the new
            // key.
            if (ParamType.Object.equals(o.getType()) && tar.isObject()) {
                convertObject((ObjectNode) tar, o, query, header);
            } else if (ParamType.Array.equals(o.getType()) && tar.isArray()) {
                convertArray((ArrayNode) tar, o, query, header);
            }
        }
    }

    /**
     * Only the first child of the array model is used, as the element model, and it must be an
     * Object with children. Each object element is converted with it; non-object elements are left
     * unchanged. All elements write into the same maps, so when a lifted key repeats, the last
     * element's value wins.
     */
    protected void convertArray(ArrayNode nodes, ObjectModel model, Map<String, String> query, Map<String, String> header)
        throws BicInvokeException, BicNetDomainMatchException {
        if (null == model || null == nodes || !ParamType.Array.equals(model.getType()) || model.getChildren() == null || model.getChildren().isEmpty()) {
            return;
        }
        ObjectModel obj = model.getChildren().get(0);
        if (null == obj || !ParamType.Object.equals(obj.getType()) || obj.getChildren() == null || obj.getChildren().isEmpty()) {
            return;
        }

        for (JsonNode node : nodes) {
            if (node.isObject()) {
                convertObject((ObjectNode) node, obj, query, header);
            }
        }
    }

    protected boolean isSupportedMethod(String httpMethod) {
        for (String s : SUPPORTED_METHODS) {
            // Matches ignoring case, so "post" is accepted; a null method matches nothing.
            if (s.equalsIgnoreCase(httpMethod)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isNeedConvert(ApiInfo apiInfo) {
        // Delegates to the inherited cache keyed by the ApiInfo; calculateCache below overrides
        // the inherited hook that supplies this filter's rule.
        return getCache(apiInfo);
    }

    /**
     * True when this model or any descendant renames a field or moves it out of the Body. The
     * search is depth-first and stops at the first hit. A mappingName equal to the field's own
     * name does not count.
     */
    protected boolean containsMapping(ObjectModel model) {
        if (null == model) {
            return false;
        }
        if (StringUtils.isNotBlank(model.getMappingName()) && !model.getName().equals(model.getMappingName())) {
            return true;
        }
        if (model.getMappingPosition() != null && !model.getMappingPosition().equals(ParamPosition.Body)) {
            return true;
        }
        if (null == model.getChildren()) {
            return false;
        }
        for (ObjectModel o : model.getChildren()) {
            if (containsMapping(o)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isSupportedContentType() {
        String contentType
            = RequestContext.getCurrentContext().getRequest().getContentType();
        // Trimmed and lowercased before the prefix test, so " Application/JSON;charset=utf-8" is
        // accepted.
        if (StringUtils.isNotBlank(contentType)
            && contentType.trim().toLowerCase().startsWith(SUPPORTED_CONTENT_TYPE)) {
            return true;
        }
        return false;
    }

    /**
     * Builds only the entries that are missing, so maps already placed in the context by earlier
     * filters are kept and extended rather than rebuilt.
     */
    private void buildHeadAndQuery(RequestContext ctx) {
        if (!ctx.containsKey("queryParams")) {
            MultiValueMap<String, String> queryParams = helper
                .buildZuulRequestQueryParams(ctx.getRequest());
            ctx.set("queryParams", queryParams);
        }
        if (!ctx.containsKey("headers")) {
            MultiValueMap<String, String> headers = this.helper
                .buildZuulRequestHeaders(ctx.getRequest());
            ctx.set("headers", headers);
        }
    }

    @Override
    protected boolean calculateCache(ApiInfo apiInfo) {
        List<InputParam> paramList = apiInfo.getInParms();
        if(CollectionUtils.isEmpty(paramList)) {
            return false;
        }
        for(InputParam param : paramList) {
            if(ParamPosition.Body.equals(param.getParamPos()) && SUPPORTED_CONTENT_TYPE.equalsIgnoreCase(param.getParamType())) {
                if(containsMapping(param.getModel())) {
                    return true;
                }
            }
        }
        return false;
    }
}
