/*
 * Fills JSON request bodies with configured default and constant values. It reuses the parent's
 * parse, walk and re-serialize path in run, but replaces what counts as work (containsMapping) and
 * what the walk does (convertObject). Because run, convertArray and calculateCache reach these
 * overrides virtually, this filter never renames or lifts fields, and its query and header maps
 * stay empty. Constants written as "#key#" are resolved from the consumer parameters stored under
 * "apiConsumer". A domainId with the AUTO_SET_DOMAIN_ID value is calculated from the request
 * headers by ApiConsumerInfoService.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.apimanager.model.ParamType;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.model.ConsumerParam;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.exception.BicInvokeException;
import com.hikvision.artemis.exception.BicNetDomainMatchException;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.http.HttpServletRequestWrapper;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

/**
 * 对Json参数提供默认值和常量。
 */
@Component
public class JsonParamtersValueFilter extends JsonParamtersConvertFilter {
    /**
     * 获取提供的上下文本参变量定界符
     */
    private static final String VAR_MARK = "#";

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(JsonParamtersValueFilter.class);

    /**
     * Field-injected and used only to calculate a domainId for AUTO_SET_DOMAIN_ID.
     */
    @Autowired
    ApiConsumerInfoService apiConsumerInfoService;

    public JsonParamtersValueFilter(ProxyRequestHelper helper) {
        super(helper);
    }

    @Override
    public int filterOrder() {
        return FilterOrder.JsonParamtersValueFilter.order;
    }

    @Override
    protected boolean containsMapping(ObjectModel model) {
        if (model == null) {
            return false;
        }

        boolean isDefaultValue = null != model.getDefaultValue() && !model.isRequired();
        boolean isConstantValue = null != model.getConstantValue();

        if (isDefaultValue || isConstantValue) {
            return true;
        }

        if (null == model.getChildren()) {
            return false;
        }
        for (ObjectModel c : model.getChildren()) {
            if (containsMapping(c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convertObject(ObjectNode node, ObjectModel model, Map<String, String> query,
        Map<String, String> header) throws BicInvokeException, BicNetDomainMatchException {
        if (null == model || null == node || !ParamType.Object.equals(model.getType())
            || model.getChildren() == null || model.getChildren().isEmpty()) {
            return;
        }
        for (ObjectModel o : model.getChildren()) {
            //如果为defaultValue
            boolean isDefaultValue = StringUtils.isNotEmpty(o.getDefaultValue()) && !o.isRequired() && !node.has(o.getName());
            //如果为常量
            boolean containsConstant = containsConstant(o);
            if (isDefaultValue || containsConstant) {
                // Containers must exist before recursion can place nested constants; an existing
                // value of the wrong JSON type is replaced by an empty container, discarding what
                // was sent.
                if (containsConstant) {
                    //如果需要传输常量 则在node添加此参数的空子对象或空数组 (以避免NullPointerException)
                    JsonNode existing = node.get(o.getName());
                    switch (o.getType()) {
                        case Object:
                            if (existing == null || !existing.isObject()) {
                                node.set(o.getName(), mapper.createObjectNode());
                            }
                            break;
                        case Array:
                            if (existing == null || !existing.isArray()) {
                                node.set(o.getName(), mapper.createArrayNode());
                            }
                            break;
                        default:
                            break;
                    }
                }
                JsonNode tar = node.get(o.getName());
                // Containers are handled by recursion. A scalar is set from its default, or else
                // from its constant. When an absent field has both, the constant wins.
                if (ParamType.Object.equals(o.getType()) && tar != null && tar.isObject()) {
                    convertObject((ObjectNode) tar, o, query, header);
                } else if (ParamType.Array.equals(o.getType()) && tar != null && tar.isArray()) {
                    convertArray((ArrayNode) tar, o, query, header);
                } else if (StringUtils.isNotEmpty(o.getConstantValue())) {
                    // getConstantValue can throw RuntimeException for a missing consumer param or
                    // an unsupported type; run catches only the two Bic exceptions, so these
                    // propagate out of the filter.
                    node.set(o.getName(), getConstantValue(o));
                } else if (isDefaultValue) {
                    node.set(o.getName(), getDefaultValue(o));
                }
            }
        }
    }


    /**
     * 判断model及其子项是否包含常量
     *
     * @param model 当前model
     * @return 是否包含常量
     */
    private boolean containsConstant(ObjectModel model) {
        // Uses isNotEmpty, so an empty-string constant does not count, while the recursion checks
        // every descendant.
        if (model == null) {
            return false;
        }
        if (StringUtils.isNotEmpty(model.getConstantValue())) {
            return true;
        }
        if (null == model.getChildren()) {
            return false;
        }
        for (ObjectModel c : model.getChildren()) {
            if (containsConstant(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取常量值
     *
     * @param model 模型
     * @return jsonNode类型的常量
     */
    protected JsonNode getConstantValue(ObjectModel model)
        throws BicInvokeException, BicNetDomainMatchException {

        String contant = model.getConstantValue();
        // Only "#key#" values are looked up; any other constant is converted literally below.
        if (userSystemValue(contant)) {
            //约定为系统变量，根据key从ApiConsumerInfo的消费者参数中查找
            ApiConsumerInfo apiConsumerInfo = (ApiConsumerInfo) RequestContext.getCurrentContext()
                .get("apiConsumer");
            // Strips the markers, e.g. "#domainId#" gives the key "domainId".
            String systemValueKey = contant.substring(1, contant.length() - 1);
            //apiConsumerInfo不存在时，只校验请求中是否带有appKey
            if(apiConsumerInfo == null) {
                HttpServletRequestWrapper request = (HttpServletRequestWrapper) RequestContext.getCurrentContext()
                    .getRequest();
                String appKey = request.getHeader("X-Ca-Key");
                if(appKey == null) {
                    throw new RuntimeException(String.format("Can't get consumeParam %s, Cause appKey is null!", systemValueKey));
                }
            } else {
                Set<ConsumerParam> consumerParams = apiConsumerInfo.getConsumerParams();
                // The first consumer param whose key equals the stripped key supplies the value.
                Optional<String> consumerParamValue = consumerParams.stream()
                    .filter(c -> c.getParamKey().equals(systemValueKey)).map(ConsumerParam::getParamValue).findFirst();
                if (!consumerParamValue.isPresent()) {
                    logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_PARAM_IS_NULL.getCode(),
                        ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_PARAM_IS_NULL.getExplain() + " defaultValueKey:{}",
                        systemValueKey);
                    throw new RuntimeException("Consumer paramValue is null !");
                }
                contant = consumerParamValue.get();
                // This marker value is not used as-is; the domain id is calculated from the
                // request headers that the helper rebuilds from the servlet request.
                if ("domainId".equals(systemValueKey) && "AUTO_SET_DOMAIN_ID".equals(contant)) {
                    RequestContext ctx = RequestContext.getCurrentContext();
                    MultiValueMap<String, String> headers = this.helper.buildZuulRequestHeaders(ctx.getRequest());
                    contant = apiConsumerInfoService.autoCalculateDomainId(headers);
                }
            }
        }
        JsonNode defaultNode = null;
        // A Number value containing "." becomes a DoubleNode ("3.5" gives 3.5); otherwise it is
        // parsed as a long ("3" gives 3). Boolean.valueOf is true only for "true", ignoring case,
        // so any other text gives false. Object and Array types throw.
        switch (model.getType()) {
            case Number:
                if (contant.contains(".")) {
                    defaultNode = new DoubleNode(Double.valueOf(contant));
                } else {
                    defaultNode = new LongNode(Long.valueOf(contant));
                }
                break;
            case String:
                defaultNode = new TextNode(contant);
                break;
            case Boolean:
                defaultNode = Boolean.valueOf(contant) ? BooleanNode.getTrue() : BooleanNode.getFalse();
                break;
            default:
                throw new RuntimeException("constant value type is invalid. Parameter : " +
                    model.getName() + " , Type : " + model.getType() + " , ConstantValue : " + contant);
        }

        return defaultNode;
    }

    /**
     * 获取默认值
     *
     * @param model 模型
     * @return jsonNode类型的默认值
     */
    protected JsonNode getDefaultValue(ObjectModel model) {
        // Uses the same type conversion as getConstantValue but without "#" variable lookup, so a
        // String default written as "#key#" is inserted as that literal text.
        String defaultValue = model.getDefaultValue();
        JsonNode defaultNode = null;
        switch (model.getType()) {
            case Number:
                if (defaultValue.contains(".")) {
                    defaultNode = new DoubleNode(Double.valueOf(defaultValue));
                } else {
                    defaultNode = new LongNode(Long.valueOf(defaultValue));
                }
                break;
            case String:
                defaultNode = new TextNode(defaultValue);
                break;
            case Boolean:
                defaultNode = Boolean.valueOf(defaultValue) ? BooleanNode.getTrue() : BooleanNode.getFalse();
                break;
            default:
                throw new RuntimeException("default value type is invalid. Parameter : " +
                    model.getName() + " , Type : " + model.getType() + " , DefaultValue : " + defaultValue);
        }

        return defaultNode;
    }

    /**
     * 判断是否使用系统变量,以#开头，# 结尾
     *
     * @return true 使用
     */
    private boolean userSystemValue(String value) {
        // "#domainId#" counts as a variable; "domainId", "#domainId" and null do not.
        if (value == null) {
            return false;
        }
        // A single "#" is too short to hold both markers and is not a variable.
        if (value.length() > 1 && value.startsWith(VAR_MARK) && value.endsWith(VAR_MARK)) {
            return true;
        }
        return false;
    }
}
