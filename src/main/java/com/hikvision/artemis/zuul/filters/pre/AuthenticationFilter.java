/*
 * Verifies the request signature, as a Zuul "pre" filter, for calls to APIs whose authentication
 * mode is on. shouldRun resolves the ApiInfo by the proxy name and caches it under "apiInfo" in
 * the request context, where ApiAuthenticationFilter also reads it. run then works through a fixed
 * sequence of checks: the app key header, a consumer lookup for SOAP calls, the signature header,
 * the consumer lookup, and finally a recomputed signature that must equal the client's. Each
 * failed check logs an error code, writes an error response through buildErrorResponse and returns
 * early with following filters disabled.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.artemis.zuul.sign.SignUtil;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.http.HttpServletRequestWrapper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.stereotype.Component;

/**
 * @ClassName AuthenticationFilter
 * @Description 校验签名
 */
@Component
public class AuthenticationFilter extends ArtemisFilter {

    private final static HikGaLogger logger = HikGaLoggerFactory.getLogger(AuthenticationFilter.class);

    @Autowired
    private ApiInfoService apiInfoService;

    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;

    /**
     * Supplies the query parameters and headers that feed the signature computation in run.
     */
    private ProxyRequestHelper helper;

    private ZuulProperties properties;

    public AuthenticationFilter(ProxyRequestHelper helper, ZuulProperties properties) {
        this.helper = helper;
        this.properties = properties;
    }


    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.AuthenticationFilter.order;
    }

    /**
     * filter是否要执行的判断逻辑，如果为true，执行run()，为false，不执行run()。
     */
    @Override
    public boolean shouldRun() {
        RequestContext ctx = RequestContext.getCurrentContext();
        // Only the presence of the key is tested, so any value under "isAuthenticated", even
        // false, skips this filter.
        if (ctx.containsKey("isAuthenticated")) {
            return false;
        }
        ApiInfo apiInfo = (ApiInfo) ctx.get("apiInfo");
        // Looked up only when no earlier step stored it; caching the result lets
        // ApiAuthenticationFilter reuse it without another lookup.
        if (apiInfo == null) {
            String apiName = (String) ctx.get("proxy");
            apiInfo = apiInfoService.findApiInfoByName(apiName);
            ctx.set("apiInfo", apiInfo);
        }
        return apiInfo.getAuthenticationMode();
    }

    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        // Cleared up front so every early return below leaves later filters disabled; only a
        // matching signature sets it back to true.
        setIsRunFollowedFilters(false);
        HttpServletRequestWrapper request = (HttpServletRequestWrapper) ctx.getRequest();
        String appKey = request.getHeader("X-Ca-Key");
        String apiName = (String) ctx.get("proxy");
        if (appKey == null) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.NO_ACCESS_TOKEN_APPKEY_FOUND.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.NO_ACCESS_TOKEN_APPKEY_FOUND.getExplain() + " apiName:{}", apiName);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.APPKEY_IS_NULL.getCode(), "Token or AppKey is null", ctx);
            return null;
        }
        //判断是否是webservice
        if (request.getHeader("soapaction") != null) {
            ApiConsumerInfo apiConsumerInfo = apiConsumerInfoService.findApiConsumerByappKey(appKey);

            //判断consumer是否存在
            if (apiConsumerInfo == null) {
                logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getExplain() + " appkey:{}", appKey);
                buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(), "Consumer inexistence!", ctx);
                return null;
            }
        }

        String apiSign = request.getHeader("X-Ca-Signature".toLowerCase());
        if (apiSign == null) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.SIGNATURE_IS_NULL.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.SIGNATURE_IS_NULL.getExplain() + " apiName:{},appkey:{}", apiName, appKey);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.SIGNATURE_IS_NULL.getCode(), "Signature is null!", ctx);
            return null;
        }


        ApiConsumerInfo apiConsumerInfo = apiConsumerInfoService.findApiConsumerByappKey(appKey);
        //判断consumer是否存在
        if (apiConsumerInfo == null) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getExplain() + " appkey:{}", appKey);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(), "Consumer inexistence!", ctx);
            return null;
        }


        ApiInfo apiInfo = getApiInfo();
        //获取请求的参数
        Map<String, Object> paramsMap = new HashMap<>();
        // toSingleValueMap keeps the first value per key, so a repeated query parameter such as
        // a=1&a=2 contributes only a=1 to the signature input.
        Map<String, String> pMap = helper.buildZuulRequestQueryParams(request).toSingleValueMap();
        paramsMap.putAll(pMap);
        Map<String, String> headers = helper.buildZuulRequestHeaders(request).toSingleValueMap();
        // Entries from request.getParameters() are added after the query parameters, so on a
        // duplicate key they replace the query value.
        paramsMap.putAll(request.getParameters());
        logger.debug("api：{} , The request signature is {},appKey : {}", apiName, apiSign, appKey);
        Map<String, String> serviceSign = new HashMap<>();
        try {
            // The consumer's app secret keys the server-side signature over URI, method, headers,
            // parameters and body. Any exception from this computation is reported as a
            // permission-verification error instead of propagating.
            serviceSign = SignUtil.serviceSign(request.getRequestURI(), request.getMethod(), headers, paramsMap, request.getContentData(), apiConsumerInfo.getAppSecret());
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.PERMISSION_VERIFICATION_EXCEPTION.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.PERMISSION_VERIFICATION_EXCEPTION.getExplain() + " apiName:{}", apiName, e);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.PERMISSION_VERIFICATION_EXCEPTION.getCode(), "Authentication Exception!", ctx);
            return null;
        }
        // If the returned map has no ServiceSignature entry, gatewaySign is null and the equals
        // check below fails.
        String gatewaySign = serviceSign.get("ServiceSignature");
        logger.debug("api:{} , The gateway signature is {}，appKey : {}", apiName, gatewaySign, appKey);
        // On a match, the ApiInfo is also stored under the API's proxy name before following
        // filters are re-enabled.
        if (apiSign.equals(gatewaySign)) {
            //签名校验通过

            ctx.put(apiName, apiInfo);
            setIsRunFollowedFilters(true);
        } else {
            // The 464 status and a message carrying the gateway's string-to-sign are set on the
            // context alongside the error response, so a mismatch can be traced to the input the
            // gateway actually signed.
            ctx.set("error.status_code", 464);
            ctx.set("error.message", "Invalid Signature! and StringToSign: " + serviceSign.get("StringToSign"));
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.INVALID_SIGNATURE.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.INVALID_SIGNATURE.getExplain() + " apiName:{}, appKey:{}", apiName, appKey);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.INVALID_SIGNATURE.getCode(), "Invalid Signature! and StringToSign: " + serviceSign.get("StringToSign").toString(), ctx);
        }
        return null;
    }
}
