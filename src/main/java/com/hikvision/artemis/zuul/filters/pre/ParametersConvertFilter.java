/*
 * Rewrites an incoming gateway request into the shape the backend API expects, using the ApiInfo
 * that an earlier filter stored under "apiInfo" in the Zuul RequestContext. shouldRun lets the
 * work happen only when something differs between the client-facing and backend definitions. run
 * copies headers, query parameters, path variables and form parameters into mutable collections,
 * moves each mismatched input parameter to its backend name and position, then adds backend
 * constants and system parameters. It publishes the results as the "verb", "headers",
 * "queryParams", "pathParams" and, when needed, "formParams" context entries. getBackendParam and
 * getParamValue do the per-parameter lookup, taking a value out of its source as it is moved and
 * filling in defaults or consumer-specific values; any exception during conversion becomes an
 * error response instead.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.google.common.base.Splitter;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiSystemParam;
import com.hikvision.artemis.apimanager.model.BackendConstant;
import com.hikvision.artemis.apimanager.model.BackendParam;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.model.ConsumerParam;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.exception.BicInvokeException;
import com.hikvision.artemis.exception.BicNetDomainMatchException;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.http.HttpServletRequestWrapper;
import com.netflix.zuul.util.HTTPRequestUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.web.servlet.HandlerMapping;

@Component
public class ParametersConvertFilter extends ArtemisFilter {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(ParametersConvertFilter.class);

    /**
     * Prefix that marks an input parameter's default value as a reference to a parameter
     * configured on the calling consumer rather than a literal; see getBackendParam.
     */
    private static final String VAR_MARK = "#";

    /**
     * Builds the forwarded header and query-parameter maps from the servlet request; supplied
     * through the constructor.
     */
    private ProxyRequestHelper helper;

    /**
     * Used only to compute domainId when a consumer has it configured as AUTO_SET_DOMAIN_ID.
     */
    @Autowired
    ApiConsumerInfoService apiConsumerInfoService;

    public ParametersConvertFilter(ProxyRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    public int filterOrder() {
        return FilterOrder.ParametersConvertFilter.order;
    }

    @Override
    public boolean shouldRun() {
        RequestContext ctx = RequestContext.getCurrentContext();

        // Requires the "apiInfo" context entry to be set beforehand, as PreCacheFilter does; it is
        // dereferenced without a null check.
        ApiInfo apiInfo = (ApiInfo) ctx.get("apiInfo");
        //如果有入参与后端出参不匹配或者定义了系统参数，则需要过滤
        if (!apiInfo.getHttpMethod().equals(apiInfo.getBackendHttpMethod()) || paramsIsNotMatch(apiInfo.getInParms()) ||
            CollectionUtils.isNotEmpty(apiInfo.getBeConsts()) ||
            CollectionUtils.isNotEmpty(apiInfo.getSysParms())) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("Duplicates")
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        HttpServletRequest request = ctx.getRequest();
        ApiInfo apiInfo = (ApiInfo) ctx.get("apiInfo");

        // Starts from the client's method, upper-cased, and is replaced by the backend's method
        // whenever the two differ, so the backend can be called with a different verb than the
        // client used.
        String verb = request.getMethod().toUpperCase();
        // Becomes true once any FormData input or system parameter is routed, and decides whether
        // formParams is published at the end.
        boolean isBuildForm = false;
        try {
            if (!verb.equals(apiInfo.getBackendHttpMethod())) {
                verb = apiInfo.getBackendHttpMethod().toUpperCase();
            }
            MultiValueMap<String, String> headers = helper.buildZuulRequestHeaders(request);
            MultiValueMap<String, String> queryParams = helper.buildZuulRequestQueryParams(request);
            LinkedHashMap<String, String> uriVariables = new LinkedHashMap<>();
            // Path variables Spring matched from the route template; the attribute may be absent,
            // in which case the copy stays empty.
            LinkedHashMap<String, String> pathParams = (LinkedHashMap<String, String>) request
                .getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
            if (pathParams != null) {
                uriVariables.putAll(pathParams);
            }
            // Assumes Zuul has already wrapped the request; the parameter map holds String[]
            // values even though formParams is typed String to String, which getParamValue
            // accounts for.
            HttpServletRequestWrapper requestWrapper = (HttpServletRequestWrapper) request;
            Map<String, String> formParams = new HashMap<>();
            formParams.putAll((Map) requestWrapper.getParameterMap());

            List<InputParam> inputParamList = apiInfo.getInParms();
            if (CollectionUtils.isNotEmpty(inputParamList)) {
                for (InputParam inputParam : inputParamList) {
                    BackendParam beParam = inputParam.getBackendParam();
                    // Parameters whose name and position already match the backend, and that have
                    // no default to apply, are forwarded untouched.
                    if (isParamMatch(inputParam, beParam)) {
                        continue;
                    }
                    String beValue;
                    // In every position the value is looked up wherever the client sent it,
                    // removed from there, then added under the backend name; a null result adds
                    // nothing, and an absent required parameter throws into the generic catch
                    // below.
                    switch (beParam.getBeParmPos()) {
                        case Query:
                            beValue = getBackendParam(headers, queryParams, uriVariables, formParams, inputParam);
                            if (beValue != null) {
                                queryParams.add(beParam.getBeParmName(), beValue);
                            }
                            break;
                        case Path:
                            beValue = getBackendParam(headers, queryParams, uriVariables, formParams, inputParam);
                            if (beValue != null) {
                                uriVariables.put(beParam.getBeParmName(), beValue);
                            }
                            break;
                        case FormData:
                            beValue = getBackendParam(headers, queryParams, uriVariables, formParams, inputParam);
                            if (beValue != null) {
                                formParams.put(beParam.getBeParmName(), beValue);
                            }
                            // Set even when no value was found, so formParams is still published
                            // for a backend that takes form data.
                            isBuildForm = true;
                            break;
                        case Head:
                            beValue = getBackendParam(headers, queryParams, uriVariables, formParams, inputParam);
                            if (beValue != null) {
                                headers.add(beParam.getBeParmName(), beValue);
                            }
                            break;
                        default:
                            // Positions other than the four handled ones are only logged, and that
                            // parameter is left out of the conversion.
                            logger.warnWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_PARAM_POSITION_NOT_MATCH.getCode(),
                                ErrorCode.ARTEMIS_NETFLIX_CORE.BACKEND_PARAM_POSITION_NOT_MATCH.getExplain());
                            break;
                    }
                }
            }

            List<BackendConstant> backendConstantList = apiInfo.getBeConsts();
            if (CollectionUtils.isNotEmpty(backendConstantList)) {
                for (BackendConstant backendConstant : backendConstantList) {
                    // Constants only fill gaps: a header or query parameter of the same name
                    // already present, whether sent by the client or produced above, wins;
                    // positions other than "Head" and "Query" are ignored.
                    if (backendConstant.getConstPos().equals("Head") && !headers.containsKey(backendConstant.getConstName())) {
                        headers.set(backendConstant.getConstName(), backendConstant.getConstValue());
                    } else if (backendConstant.getConstPos().equals("Query") && !queryParams.containsKey(backendConstant.getConstName())) {
                        queryParams.set(backendConstant.getConstName(), backendConstant.getConstValue());
                    }
                }
            }
            List<ApiSystemParam> apiSystemParamList = apiInfo.getSysParms();
            if (CollectionUtils.isNotEmpty(apiSystemParamList)) {
                for (ApiSystemParam systemParam : apiSystemParamList) {
                    // System parameters without a resolvable value, such as an unknown key or
                    // CaDomain without a forwarded host header, are skipped rather than sent
                    // empty.
                    String value = getSystemParamValue(systemParam.getSysParmName(), headers, request);
                    if (value == null) {
                        continue;
                    }
                    // Unlike constants, system parameters are appended even if the name already
                    // exists, so a header or query key can end up with several values.
                    if (systemParam.getSysParmPos().equals("Head")) {
                        headers.add(systemParam.getBeSysParmName(), value);
                    } else if (systemParam.getSysParmPos().equals("Query")) {
                        queryParams.add(systemParam.getBeSysParmName(), value);
                    } else if (systemParam.getSysParmPos().equals("FormData")) {
                        formParams.put(systemParam.getBeSysParmName(), value);
                        isBuildForm = true;
                    }
                }
            }
            // The context entries are written only after the whole conversion succeeded; when an
            // exception is caught none of them is set here.
            ctx.set("verb", verb);
            ctx.set("headers", headers);
            ctx.set("queryParams", queryParams);
            ctx.set("pathParams", uriVariables);
            if (isBuildForm) {
                ctx.set("formParams", formParams);
            }
        } catch (BicInvokeException e) {
            // Each exception type maps to its own error code, with the caught exception's message
            // appended so the client sees the cause.
            logger.errorWithErrorCode(ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getCode(),
                ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getExplain(), e);
            buildErrorResponse(ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getCode(),
                ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getExplain() + e.getMessage(), ctx);
        } catch (BicNetDomainMatchException e) {
            logger.errorWithErrorCode(ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getCode(),
                ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getExplain(), e);
            buildErrorResponse(ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getCode(),
                ErrorCode.BIC_SERVER.BIC_SERVER_QUERY_NULL.getExplain() + e.getMessage(), ctx);
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.PARAM_CONVERT_ERROR.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.PARAM_CONVERT_ERROR.getExplain(), e);
            // RuntimeExceptions from getBackendParam, such as a missing required parameter or an
            // unconfigured consumer parameter, end up here, e.g. "param convert error：Parameter
            // page must not be null!".
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.PARAM_CONVERT_ERROR.getCode(),
                "param convert error：" + e.getMessage(), ctx);
        }
        return null;
    }

    /**
     * A parameter counts as matching only when backend name and position equal the client-facing
     * ones and there is no default to fill in: a nullable query "page" mapped to query "page" with
     * default "1" is not a match, so run can apply the default.
     */
    private boolean isParamMatch(InputParam inputParam, BackendParam beParam) {
        return beParam.getBeParmName().equals(inputParam.getParamName()) && beParam.getBeParmPos().equals(inputParam.getParamPos()) &&
               (!inputParam.getNullable() || StringUtils.isEmpty(inputParam.getDefaultValue()));
    }

    /**
     * Returns true at the first parameter that needs conversion; a null or empty list, and
     * parameters lacking a name or position, count as no mismatch.
     */
    private Boolean paramsIsNotMatch(List<InputParam> inputParams) {

        if (CollectionUtils.isEmpty(inputParams)) {
            return false;
        }

        for (InputParam inputParam : inputParams) {
            BackendParam beParam = inputParam.getBackendParam();
            if (inputParam.getParamName() == null || inputParam.getParamPos() == null) {
                continue;
            }
            if (!isParamMatch(inputParam, inputParam.getBackendParam())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the value to forward for one input parameter: the client's value if present;
     * otherwise, for a nullable parameter, its default, where a default starting with "#" names a
     * consumer parameter; otherwise null for nullable parameters and an exception for required
     * ones.
     */
    @SuppressWarnings("ConstantConditions")
    private String getBackendParam(MultiValueMap<String, String> header, MultiValueMap<String, String> queryParams,
                                   LinkedHashMap<String, String> uriVariables, Map<String, String> formParams, InputParam inputParam) throws BicInvokeException,
        BicNetDomainMatchException {
        String paramValue = getParamValue(header, queryParams, uriVariables, formParams, inputParam);
        if (inputParam.getNullable()) {
            if (paramValue == null) {
                String defaultValue = inputParam.getDefaultValue();
                if (StringUtils.isNotEmpty(defaultValue)) {
                    if (defaultValue.startsWith(VAR_MARK)) {
                        // The consumer entry is read from the request context and may be absent.
                        ApiConsumerInfo apiConsumerInfo = (ApiConsumerInfo) RequestContext.getCurrentContext().get("apiConsumer");
                        if (apiConsumerInfo != null) {
                            // Every "#" is removed, not only the prefix, and whitespace trimmed,
                            // so "#domainId" gives the key "domainId".
                            String defaultValueKey = defaultValue.replace(VAR_MARK, "").trim();
                            Set<ConsumerParam> consumerParams = apiConsumerInfo.getConsumerParams();
                            // The first consumer parameter whose key equals the stripped name
                            // supplies the value; the set's iteration order decides if several
                            // match.
                            Optional<String> consumerParamValue = consumerParams.stream().filter(c -> c.getParamKey().equals(defaultValueKey)).map(
                                    ConsumerParam::getParamValue)
                                .findFirst();
                            if (consumerParamValue.isPresent()) {
                                String consumerParamValueReal = consumerParamValue.get();
                                //domainId特殊处理
                                if ("domainId".equals(defaultValueKey) && "AUTO_SET_DOMAIN_ID".equals(consumerParamValueReal)) {
                                    //如果domainId配置为自动获取，则根据请求头自动计算domainId
                                    consumerParamValueReal = apiConsumerInfoService.autoCalculateDomainId(header);
                                }
                                return consumerParamValueReal;
                            } else {
                                logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_PARAM_IS_NULL.getCode(),
                                    ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_PARAM_IS_NULL.getExplain() + " defaultValueKey:{}", defaultValueKey);
                                // A referenced consumer parameter that is not configured fails the
                                // whole request through the generic catch in run.
                                throw new RuntimeException("Consumer paramValue is null !");
                            }
                        } else {
                            //try to get rest info from request~~
                            HttpServletRequestWrapper request = (HttpServletRequestWrapper) RequestContext.getCurrentContext().getRequest();
                            // Without a consumer in the context an X-Ca-Key header is required;
                            // when it is present nothing is resolved here and the method ends by
                            // returning the null lookup result, so run adds no value.
                            String appKey = request.getHeader("X-Ca-Key");
                            if (appKey == null) {
                                throw new RuntimeException(
                                    String.format("Can't get consumeParam %s, Cause appKey is null!", defaultValue.replace(VAR_MARK, "").trim()));
                            }
                        }
                    } else {
                        // A literal default is returned as-is; an empty default leaves the
                        // nullable parameter null.
                        return defaultValue;
                    }
                }
            }
        } else {
            if (paramValue == null) {
                // A required parameter the client did not send in any position stops conversion
                // here.
                throw new RuntimeException(String.format("Parameter %s must not be null!", inputParam.getParamName()));
            }
        }
        return paramValue;
    }


    /**
     * Searches query parameters, then path variables, then form parameters, then headers, and
     * returns the first hit, removing that name from its source so the value is moved rather than
     * duplicated. Only the first value is kept: for "a=1&a=2" in the query the result is "1" and
     * both are removed. Lookup errors are logged and give null, which getBackendParam treats as
     * absent.
     */
    private String getParamValue(MultiValueMap<String, String> header, MultiValueMap<String, String> queryParams,
                                 LinkedHashMap<String, String> uriVariables, Map<String, String> formParams, InputParam inputParam) {
        try {
            String pName = inputParam.getParamName();
            String pValue;
            if (queryParams.get(pName) != null) {
                pValue = String.valueOf(queryParams.getFirst(pName));
                queryParams.remove(pName);
                return pValue;
            } else if (uriVariables.get(pName) != null) {
                pValue = String.valueOf(uriVariables.get(pName));
                uriVariables.remove(pName);
                return pValue;
            } else if (formParams.get(pName) != null) {
                // The request's own parameters are held as String[]; the first value is used.
                Object formValue = ((Map) formParams).get(pName);
                // Values put into the map by this filter itself are plain Strings and are used
                // whole.
                pValue = formValue instanceof String[] ? ((String[]) formValue)[0] : String.valueOf(formValue);
                formParams.remove(pName);
                return pValue;
            } else if (header.get(pName) != null) {
                pValue = String.valueOf(header.getFirst(pName));
                header.remove(pName);
                return pValue;
            }
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.GET_THE_PARAMETER_VALUE_EXCEPTION.getCode(),
                ErrorCode.ARTEMIS_NETFLIX_CORE.GET_THE_PARAMETER_VALUE_EXCEPTION.getExplain(), e);
        }
        return null;
    }

    /**
     * 获取当前系统参数
     *
     * @param paramKey 系统参数key
     * @param headers  当前请求头
     * @param request  当前请求
     * @return 系统参数对应的值
     */
    private String getSystemParamValue(String paramKey, MultiValueMap<String, String> headers, HttpServletRequest request) {
        // Keys other than the four handled ones return null, which run skips.
        if (Objects.equals("CaAppId", paramKey)) {
            return headers.getFirst("X-Ca-Key");
        } else if (Objects.equals("CaClientip", paramKey)) {
            // The client IP comes from Zuul's HTTPRequestUtils rather than from the header maps.
            HTTPRequestUtils tp = HTTPRequestUtils.getInstance();
            return tp.getClientIP(request);
        } else if (Objects.equals("CaDomain", paramKey) && headers.containsKey("X-Forwarded-Host".toLowerCase())) {
            // CaDomain applies only when the lower-cased X-Forwarded-Host header is present; the
            // first comma-separated entry is taken and its first ":digits" part stripped, so
            // "gw:8443,lb" gives "gw".
            return Splitter.on(",").splitToList(headers.getFirst("X-Forwarded-Host".toLowerCase())).get(0).replaceFirst(":\\d*", "");
        } else if (Objects.equals("CaHttpSchema", paramKey)) {
            return request.getScheme();
        }
        return null;
    }

}
