/*
 * Enforces per-consumer call-count quotas on the current API. shouldRun needs the "apiConsumer"
 * left by PreStatisticFilter and loads that consumer's policies for this API. Only when some exist
 * does it store them and a consumerId/apiId map in the context, which run reads without checking.
 * run sorts the policies by period, asks RatelimiterService whether the call fits all of them, and
 * on refusal sends an error response listing every quota.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.google.common.collect.ImmutableMap;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.policy.model.Policy;
import com.hikvision.artemis.ratelimiter.service.RatelimiterService;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 次数限流Filter
 * 
 */
@Component
public class RatelimiterPolicyFilter extends ArtemisFilter {

    @Autowired
    private RatelimiterService ratelimiterService;

    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;


    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(RatelimiterPolicyFilter.class);

    @Override
    public boolean shouldRun() {
        RequestContext ctx = RequestContext.getCurrentContext();
        ApiInfo apiInfo = getApiInfo();
        ApiConsumerInfo c = (ApiConsumerInfo) ctx.get("apiConsumer");
        if (c == null) {
            return false;
        }
        // No policies, either null or empty, means no limit, so the filter does not run.
        List<Policy> policies = apiConsumerInfoService.findPoliciesByConsumerHaveApi(c.getcId(), apiInfo.getApiId());
        if (policies == null || policies.isEmpty()) {
            return false;
        }
        ctx.set("policies", policies);
        // ImmutableMap.of rejects null values, so both ids must be non-null here.
        ctx.set("policyParam", ImmutableMap.of("consumerId",c.getcId(),"apiId",apiInfo.getApiId()));

        return true;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.RatelimiterPolicyFilter.order;
    }

    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        Map<String, Long> policyParam = (Map<String, Long>) ctx.get("policyParam");
        Long apiId = policyParam.get("apiId");
        Long consumerId = policyParam.get("consumerId");
        // Ascending policyTime puts the shortest period first in the message (0 minutes, 1 hours,
        // 2 days per PolicyType).
        List<Policy> policies = ((List<Policy>) ctx.get("policies")).stream().sorted(Comparator.comparing(Policy::getPolicyTime)).collect(Collectors.toList());
        //根据consumerId、apiId和policies检测是否超过调用次数
        boolean result = ratelimiterService.ratePolicyFilter(consumerId,apiId,policies);
        if (!result) {
            String message = "Limited number of calls";
            // Example: quotas 100 at type 0 and 5000 at type 2 give "Limited number of calls 100
            // times in minutes and 5000 times in days."
            for(int i=0;i<policies.size();i++){
                message = message+" "+policies.get(i).getQuota()+" times in "+PolicyType.getMessageByType(policies.get(i).getPolicyTime().intValue());
                if(i==policies.size()-1){
                    message = message+".";
                }else{
                    message = message+" and";
                }
            }
                
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.LIMITED_CALLNUM.getCode(), ErrorCode.ARTEMIS_NETFLIX_CORE.LIMITED_CALLNUM.getExplain());
            buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.LIMITED_CALLNUM.getCode(), message, ctx);
        }
        return null;
    }

    /**
     * Maps a policy's time code to the unit word used in the refusal message.
     */
    enum PolicyType {
        MINUTES(0, "minutes"),
        HOURS(1, "hours"),
        DAYS(2, "days");
        private int type;
        private String msg;

        PolicyType(int type, String msg) {
            this.type = type;
            this.msg = msg;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Linear search over the constants. An unknown code returns "", which yields text such as
         * "100 times in ." in the message.
         */
        static String getMessageByType(int type) {
            PolicyType[] enums = PolicyType.values();
            for (int i = 0; i < enums.length; i++) {
                if (enums[i].getType() == type) {
                    return enums[i].getMsg();
                }
            }
            return "";
        }
    }
}
