/*
 * Builds a call-statistics record for each routed request before it is forwarded: the API name,
 * the consumer found from the X-Ca-Key header, one entry per declared input parameter with its
 * value from the request, the response type, the client IP and the request time. The record goes
 * into the Zuul request context as "statistic", with "startTime" beside it. A found consumer is
 * also stored as "apiConsumer", which RatelimiterPolicyFilter reads later. Any exception while
 * building the record turns into an error response, and nothing is stored.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.statistics.model.CallParam;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.config.DynamicLongProperty;
import com.netflix.config.DynamicPropertyFactory;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.http.HttpServletRequestWrapper;
import com.netflix.zuul.util.HTTPRequestUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.RouteLocator;
import org.springframework.cloud.netflix.zuul.util.RequestUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.util.UrlPathHelper;

/**
 * 这个过滤器在被调用之前 信息统计
 *
 */
@Component
public class PreStatisticFilter extends ArtemisFilter {
    
    private static final HikGaLogger logger = HikGaLoggerFactory
            .getLogger(PreStatisticFilter.class);
    
    private static final String BODY_PARAM = "body";
    /**
     * Upper bound in bytes for copying the body into the record, 4096 unless configured. It is
     * read through get() on each use, so a changed configuration value applies to later requests.
     */
    private static final DynamicLongProperty MAX_BODY_LENGTH = DynamicPropertyFactory.getInstance()
            .getLongProperty("artemis.log.request.max.content.length", 4096L);
    
    private RouteLocator routeLocator;
    
    private UrlPathHelper urlPathHelper;
    
    @Autowired
    private ApiInfoService apiInfoService;
    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;
    
    public PreStatisticFilter(RouteLocator routeLocator, UrlPathHelper urlPathHelper){
        this.routeLocator = routeLocator;
        this.urlPathHelper = urlPathHelper;
    }
    
    @Override
    public String filterType() {
        return "pre";
    }
    
    @Override
    public int filterOrder() {
        return FilterOrder.PreStatisticFilter.order;
    }
    
    @Override
    public boolean shouldRun() {
        // With a route host set, a path ending in "/" marks the request as a reverse proxy and the
        // filter is skipped; for example "/app/" skips and "/app" runs. Requests without a route
        // host always run.
        RequestContext ctx = RequestContext.getCurrentContext();
        if (ctx.getRouteHost() != null) {
            setIsReverseProxy(ctx.getRouteHost().getPath().endsWith("/"));
            return !isReverseProxy();
        }
        return true;
    }
    
    @Override
    public Object run() {
        // Taken before any lookup and stored only when the whole record is built, so a failed
        // request never has a "startTime".
        Long startTime = System.currentTimeMillis();
        Date currentDate = new Date();
        CallStatistic callStatistic = new CallStatistic();
        RequestContext ctx = RequestContext.getCurrentContext();
        
        try {
            // 获取api的相关信息
            ApiInfo apiInfo = getApiInfo();
            
            // A null ApiInfo or any later failure in this block lands in the catch below and
            // becomes an error response.
            callStatistic.setApiName(apiInfo.getApiName());
            
            // 获取 consumer 的appkey 相关信息
            String appKey = ctx.getRequest().getHeader("X-Ca-Key");
            
            // An empty or missing key records an empty consumer name. An unknown key only logs a
            // warning and leaves the name unset; no "apiConsumer" is stored, so the count-limit
            // filter skips the request.
            if (StringUtils.isNotEmpty(appKey)) {
                // 获取appKey关联的用户
                ApiConsumerInfo apiConsumerInfo = apiConsumerInfoService.findApiConsumerByappKey(appKey);
                if (apiConsumerInfo == null) {
                    logger.warnWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.APICONSUMERINFO_IS_NULL
                            .getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.APICONSUMERINFO_IS_NULL
                            .getExplain() + "appkey:{}", appKey);
                } else {
                    ctx.set("apiConsumer", apiConsumerInfo);
                    callStatistic.setConsumerName(apiConsumerInfo.getcName());
                }
                
            } else {
                callStatistic.setConsumerName("");
            }
            
            Set<CallParam> callParams = new HashSet<>();
            List<InputParam> inputParams = apiInfo.getInParms();
            // 获取 api 的请求信息
            for (InputParam inputParam : inputParams) {
                // api中的请求参数
                CallParam callParam = new CallParam();
                callParam.setParamName(inputParam.getParamName());
                callParam.setParamType(inputParam.getParamType());
                callParam.setParamPos(inputParam.getParamPos().toString());
                
                // 赋值 参数对应的参数值
                String pValue = getParamValueFromRequest(inputParam.getParamName());
                // A parameter with no value found is still added, just without a value.
                if (pValue != null) {
                    callParam.setParamValue(pValue);
                }
                callParams.add(callParam);
            }
            
            // 赋值请求参数
            callStatistic.setCallParams(callParams);
            
            // 赋值响应数据类型
            callStatistic.setResponseType(apiInfo.getResponse().getResType());
            
            // 获取请求客户端的IP
            callStatistic.setClientAddr(HTTPRequestUtils.getInstance().getClientIP(
                    ctx.getRequest()));
            
            // 设置 请求的 时间
            callStatistic.setTime(currentDate);
            
            // 记录信息
            ctx.set("statistic", callStatistic);
            ctx.set("startTime", startTime);
        } catch (Exception e) {
            // Replies with the statistics error code and the exception message; "statistic" and
            // "startTime" stay unset.
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.CALLSTATISTIC_EXCEPTION
                    .getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.CALLSTATISTIC_EXCEPTION.getExplain(),
                    e);
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.CALLSTATISTIC_EXCEPTION.getCode(),
                    e.getMessage(), ctx);
            return null;
        }
        return null;
    }
    
    /**
     * 获取 请求参数对应的请求参数值
     * 
     * @param sName 参数名
     * @return 参数值
     */
    private String getParamValueFromRequest(String sName) {
        RequestContext ctx = RequestContext.getCurrentContext();
        // The cast assumes Zuul has wrapped the servlet request. A ClassCastException here is
        // caught by run like any other failure.
        HttpServletRequestWrapper request = (HttpServletRequestWrapper) ctx.getRequest();
        // Values are looked up in a fixed order: Spring URI template variables first, then
        // HTTPRequestUtils request elements (query parameters or headers), then the body. The
        // first non-null value wins.
        Map<String, String> pathVariables = (Map<String, String>) request
                .getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
        String sValue = null;
        if (pathVariables != null) {
            sValue = pathVariables.get(sName);
        }
        if (sValue != null) {
            return sValue;
        }
        
        sValue = HTTPRequestUtils.getInstance().getValueFromRequestElements(sName);
        if (sValue != null) {
            return sValue;
        }
        
        // Only a parameter named exactly "body", with no path or request value of that name, reads
        // the raw content.
        if (sName.equals(BODY_PARAM)) {
            try {
                if (shouldLogBody(ctx)) {
                    int contentLength = request.getContentLength();
                    // With the default limit of 4096, a 1000-byte body is decoded as UTF-8. A
                    // 4096-byte body records "too large", and a length of 0 or -1 (unknown) leaves
                    // the value null. Multipart or chunked bodies record "multipart" and are not
                    // read.
                    if (contentLength > 0 && contentLength < MAX_BODY_LENGTH.get()) {
                        sValue = new String(request.getContentData(), "utf-8");
                    } else if (contentLength >= MAX_BODY_LENGTH.get()) {
                        sValue = "too large";
                    }
                } else {
                    sValue = "multipart";
                }
            } catch (UnsupportedEncodingException e) {
                logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.ENCODING_EXCEPTION
                        .getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.ENCODING_EXCEPTION.getExplain(),
                        e);
            }
        }
        return sValue;
    }
    
    /**
     * Returns false for chunked bodies and for requests handled by the Zuul servlet, true when
     * there is no request or no content type, and otherwise false only for content types
     * containing "multipart" in any case.
     */
    private boolean shouldLogBody(RequestContext ctx) {
        HttpServletRequest request = ctx.getRequest();
        if (ctx.isChunkedRequestBody() || RequestUtils.isZuulServletRequest()) {
            return false;
        }
        if (request == null || request.getContentType() == null) {
            return true;
        } else {
            return !(request.getContentType().toLowerCase().contains("multipart"));
        }
        
    }
}
