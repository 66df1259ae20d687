/*
 * Assigns each gateway filter its Zuul execution order, where a higher number runs later. Zuul
 * compares orders only among filters of the same type, so the pre, route and post groups reuse
 * numbers such as 10 without conflict.
 */
package com.hikvision.artemis.zuul.filters;

/**
 * 描述： The higher the value the later the filter will be executed.
 */
public enum FilterOrder {

    // PRE filters
    SchemeFilter(5),
    PreCacheFilter(10),
    PrePluginCommonFilter(11),
    MockFilter(12),
    PreStatisticFilter(14),
    AuthenticationPluginFilter(16),
    OAuth2TokenAuthenticationFilter(18),// 该过滤器比AuthenticationFilter有更高的优先级
    AuthenticationFilter(20),
    ApiAuthenticationFilter(21),
    ServerHealthCheckFilter(22),
    PostAuthenticationPluginFilter(23),
    RatelimiterPolicyFilter(24),
    RatelimiterQpsFilter(26),
    IPAccessControlFilter(28),
    MacAndIpAccessControlFilter(29),
    ParametersConvertFilter(30),
    JsonParamtersValueFilter(40),
    PreJsonParameterExtensionFilter(45),
    JsonParamtersConvertFilter(50),
    /**
     * The gap before 2000 leaves room to add pre filters after the JSON conversion filters.
     */
    ApiPreCallPluginFilter(2000),
    //ArtemisFilter的最后一个
    PreRouteTracerFilter(Integer.MAX_VALUE),

    // ROUTE filters
    ZuulRibbonRoutingFilter(10),

    // POST filters
    PostRouteTracerFilter(100),
    JsonResponseDataPluginFilter(700),
    JsonDataConvertFilter(800),
    ApiPostCallPluginFilter(900),
    PostStatisticFilter(999),
    PostPluginCommonFilter(1010),


    /**
     * At -1, CommonErrorFilter comes before any error filter that uses a non-negative order.
     */
    CommonErrorFilter(-1);

    FilterOrder(int order) {
        this.order = order;
    }

    public int order;
}
