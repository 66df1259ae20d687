/*
 * Adds distributed-tracing identifiers to the headers forwarded to the backend when the request
 * carries a parent trace. It records a client-send event against the API's backend URL, then
 * copies the trace id, span id and span name of the current client-send span into the outgoing
 * headers.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.common.boot.tracer.holder.HikTraceHolder;
import com.hikvision.ga.common.boot.tracer.log.HikTracerSlf4jLog;
import com.hikvision.ga.common.boot.tracer.tools.CommonTools;
import com.hikvision.ga.common.boot.tracer.tools.Span;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.filters.ProxyRequestHelper;
import org.springframework.util.MultiValueMap;

public class PreRouteTracerFilter extends ArtemisFilter {

    @Autowired
    private ProxyRequestHelper helper;

    @Override
    public boolean shouldRun() {
        // Runs only when tracing parent ids exist for this request.
        return CommonTools.getParentIds() != null;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.PreRouteTracerFilter.order;
    }


    @SuppressWarnings("all")
    @Override
    public Object run() throws ZuulException {
        RequestContext context = RequestContext.getCurrentContext();
        MultiValueMap<String, String> headers;

        // Reuses headers already published by an earlier filter, such as ParametersConvertFilter,
        // so its conversions are kept; otherwise builds them from the request.
        if (context.get("headers") != null) {
            headers = (MultiValueMap<String, String>) context.get("headers");
        } else {
            headers = helper.buildZuulRequestHeaders(context.getRequest());
        }

        HikTracerSlf4jLog.clientSend(getApiInfo().getBackendurl());

        Span csSpan = HikTraceHolder.getCSSpan();
        // Appended rather than set, so any values the client sent under these names remain.
        headers.add("trace_id", csSpan.getTraceId());
        headers.add("span_id", csSpan.getSpanId());
        headers.add("span_name", csSpan.getName());

        // Written back so later stages see the tracing headers even when the map was freshly built
        // here.
        context.set("headers", headers);

        return null;
    }


}
