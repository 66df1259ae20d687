/*
 * Propagates or starts request tracing. Requests carrying both trace_id and span_id headers get
 * them echoed on the response and pass through. Any other request is wrapped in a new trace named
 * after its URI.
 */
package com.hikvision.artemis.tracer;

import com.hikvision.ga.common.boot.tracer.log.HikTracerSlf4jLog;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;
import org.springframework.core.annotation.Order;

@WebFilter
@Order(1)
public class TracerWebFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The casts assume an HTTP request and response; any other kind fails with
        // ClassCastException.
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        String hikTraceId = httpServletRequest.getHeader("trace_id");
        String hikSpanId = httpServletRequest.getHeader("span_id");
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;
        if (StringUtils.isBlank(hikSpanId) || StringUtils.isBlank(hikTraceId)) {
            HikTracerSlf4jLog.traceStart(httpServletRequest.getRequestURI());
            // The header is set before the chain runs, while the response is not yet committed.
            // Its value is whatever MDC holds under trace_id after traceStart.
            httpServletResponse.setHeader("trace_id", MDC.get("trace_id"));
            try {
                chain.doFilter(request, response);
            } finally {
                HikTracerSlf4jLog.traceEnd();
            }
        } else {
            if (StringUtils.isNotBlank(hikSpanId) && StringUtils.isNotBlank(hikTraceId)) {
                httpServletResponse.setHeader("trace_id", hikTraceId);
                httpServletResponse.setHeader("span_id", hikSpanId);
                chain.doFilter(request, response);
            } else {
                chain.doFilter(request, response);
            }

        }
    }

    @Override
    public void destroy() {

    }
}
