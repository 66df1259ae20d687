/*
 * Checks whether the calling consumer may invoke the requested API, as a Zuul "pre" filter, for
 * APIs whose authentication mode is on. Both shouldRun and run read the ApiInfo from the request
 * context under "apiInfo", which AuthenticationFilter.shouldRun stores there when it is absent.
 * run also reads the consumer stored under "apiConsumer" and hands the consumer's cId and the API
 * id to ApiConsumerInfoService for the permission decision.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName ApiAuthenticationFilter
 * @Description 判断consumer是否有权限调用api
 */
@Component
public class ApiAuthenticationFilter extends ArtemisFilter {

    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;

    /**
     * filter是否要执行的判断逻辑，如果为true，执行run()，为false，不执行run()。
     */
    @Override
    public boolean shouldRun() {
        // A missing "apiInfo" entry makes this throw a NullPointerException, so the key has to be
        // filled before this filter is asked.
        ApiInfo apiInfo = (ApiInfo) RequestContext.getCurrentContext().get("apiInfo");
        return apiInfo.getAuthenticationMode();
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.ApiAuthenticationFilter.order;
    }

    @Override
    public Object run() throws ZuulException {
        RequestContext ctx = RequestContext.getCurrentContext();
        // The follow-on flag is cleared first so the failure branch leaves later filters disabled;
        // only a granted permission turns it back on.
        setIsRunFollowedFilters(false);
        ApiConsumerInfo consumerInfo = (ApiConsumerInfo) RequestContext.getCurrentContext().get("apiConsumer");
        ApiInfo apiInfo = (ApiInfo) RequestContext.getCurrentContext().get("apiInfo");
        //判断consumer是否有权限调用api
        if (apiConsumerInfoService.authencate(consumerInfo.getcId(), apiInfo.getApiId())) {
            setIsRunFollowedFilters(true);
        } else {
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_CONSUMER.getCode(), "Unauthorized Consumer!", ctx);
        }
        return null;
    }
}
