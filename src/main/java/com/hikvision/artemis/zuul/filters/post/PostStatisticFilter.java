/*
 * Post-phase Zuul filter that completes the CallStatistic that earlier filters stored in the
 * request context under "statistic", and sends it to a thread pool to be recorded. run works out
 * the response time from the context's "startTime". getCallStatistic sets the success or failure
 * status and the fail cause, using either the error-filter markers or the response status code. A
 * config lookup and the response content type decide whether the response body is copied into the
 * statistic. Both "statistic" and "startTime" must be in the context before this filter runs.
 */
package com.hikvision.artemis.zuul.filters.post;

import com.hikvision.artemis.apimanager.model.CommonConfig;
import com.hikvision.artemis.apimanager.service.CommonConfigService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.statistics.MonitorStatiticTask;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * 统计类filter.
 */
@Component
public class PostStatisticFilter extends ArtemisFilter {

    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(PostStatisticFilter.class);

    /**
     * Values written to the statistic's status field: 1 marks success and 0 marks failure.
     */
    private static final Integer SUCCESS_STATUS = 1;
    private static final Integer FAILURE_STATUS = 0;

    @Autowired
    private MonitorStatiticTask monitorStatiticTask;

    @Autowired
    private ThreadPoolTaskExecutor executor;

    @Autowired
    private  CommonConfigService commonConfigService;



    @Override
    public String filterType() {
        return "post";
    }

    @Override
    public int filterOrder() {
        // Position among the post filters comes from the shared FilterOrder table.
        return  FilterOrder.PostStatisticFilter.order;
    }

    @Override
    public boolean shouldRun() {
        // Always runs, and marks following filters to run as well.
        setIsRunFollowedFilters(true);
        return true;
    }


    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        CallStatistic callStatistic = getCallStatistic();

        //set responseTime
        long startTime = (Long) ctx.get("startTime");
        // Elapsed milliseconds since the stored start, so a start of 1000 and a current time of
        // 1250 give 250.
        callStatistic.setResponseTime(System.currentTimeMillis() - startTime);
        //async record statistic
        executor.execute(() -> monitorStatiticTask.addCallStatistic(callStatistic));
        return null;
    }

    private CallStatistic getCallStatistic() {
        RequestContext ctx = RequestContext.getCurrentContext();
        CallStatistic callStatistic = (CallStatistic) ctx.get("statistic");
        // The error-filter path needs both "error.status_code" and "sendErrorFilter.ran" set to
        // true.
        if (isErrorFilterResponse(ctx)) {
            // This code is used only in the fallback cause, so 500 gives "server error 500".
            int status = (Integer) ctx.get("error.status_code");
            callStatistic.setStatus(FAILURE_STATUS);
            if (ctx.containsKey("error.message")) {
                String message = (String) ctx.get("error.message");
                callStatistic.setFailCause(message);
            }else {
                callStatistic.setFailCause("server error " + status);
            }
        } else {
            int status = ctx.getResponseStatusCode();
            // Only 2xx counts as success, so 204 succeeds while 302 fails with "Inner server error
            // 302".
            if(status >= 200 && status < 300) {
                callStatistic.setStatus(SUCCESS_STATUS);
                callStatistic.setFailCause("");
            } else {
                callStatistic.setStatus(FAILURE_STATUS);
                callStatistic.setFailCause("Inner server error " + status);
            }
        }

        // The config is looked up on every request, and a missing entry leaves the flag false.
        CommonConfig commonConfig = commonConfigService.findByConfigKey("artemis_log_response_reserve");
        // Only a config value of "true", in any letter case, keeps successful non-JSON bodies.
        Boolean shouldReserveFlag = null == commonConfig ? false : ("true".equalsIgnoreCase(commonConfig.getConfigValue()) ? true : false);
        // The body is kept for failures, when the flag is set, or for JSON responses. A body
        // already in the context, possibly rewritten by earlier filters, is preferred over the
        // stream.
        if (!SUCCESS_STATUS.equals(callStatistic.getStatus()) || shouldReserveFlag || isSupportedContentType(ctx)) {
            String response ;
            try {
                // The inherited getResponseBody reads the body only when no string body is already
                // held in the context.
                response = ctx.getResponseBody() == null ? getResponseBody(ctx) :
                        ctx.getResponseBody();
                callStatistic.setResponse(response);
            } catch (IOException e) {
                logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.STATISTIC_COPY_RESPONSE_IO_ERROR.getCode(),
                        ErrorCode.ARTEMIS_NETFLIX_CORE.STATISTIC_COPY_RESPONSE_IO_ERROR.getExplain(), e);
            }
        } else {
            // Successful non-JSON responses store an empty string when the flag is off.
            callStatistic.setResponse("");
        }


        return callStatistic;
    }

    private boolean isErrorFilterResponse(RequestContext ctx) {
        // An error code without the send-error filter having run falls through to the response
        // status code branch.
        if (ctx.containsKey("error.status_code")
                && ctx.getBoolean("sendErrorFilter.ran", false)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 只记录表头为"application/json"的表头
     */
    private boolean isSupportedContentType(RequestContext ctx) {
        if (ctx == null) {
            return false;
        }
        String contentType = getResponseContentType(ctx);
        // Unlike JsonDataConvertFilter, a missing content type is not treated as JSON here.
        if (StringUtils.isBlank(contentType)) {
            return false;
        }
        // The match is on the prefix after trimming and lowercasing, so "Application/JSON;
        // charset=UTF-8" matches.
        return (contentType.trim().toLowerCase().startsWith("application/json")) ? true : false;
    }

}
