/*
 * Reports the outcome of the routed call to the tracer, but only when HikTraceHolder.getCSSpan()
 * returns a span. It first strips span headers from the Zuul response headers. A 200 is logged as
 * success. A 500 carrying both "code" and "notation" headers is logged as a failure with those
 * values. Every other case reads the body and logs a failure, taking its code from the body's
 * "code" field or from the status.
 */
package com.hikvision.artemis.zuul.filters.post;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.common.boot.tracer.holder.HikTraceHolder;
import com.hikvision.ga.common.boot.tracer.log.HikTracerSlf4jLog;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.util.Pair;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;

public class PostRouteTracerFilter extends ArtemisFilter {

    private final HikGaLogger logger = HikGaLoggerFactory.getLogger(PostRouteTracerFilter.class);

    @Override
    public boolean shouldRun() {
        return HikTraceHolder.getCSSpan() != null;
    }

    @Override
    public String filterType() {
        return "post";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.PostRouteTracerFilter.order;
    }

    @Override
    public Object run() throws ZuulException {
        RequestContext context = RequestContext.getCurrentContext();
        // span_id is always removed, while trace_id is removed only when the servlet response
        // already carries that header.
        removeHeader(context.getZuulResponseHeaders(), "span_id");
        
        if(context.getResponse().containsHeader("trace_id")){
        	removeHeader(context.getZuulResponseHeaders(), "trace_id");
        }
        
        // A 200 returns here, so the body is never read.
        if (context.getResponseStatusCode() == HttpStatus.OK.value()) {
            HikTracerSlf4jLog.clientReceiveSucceed();
            return null;
        } else if (context.getResponseStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
            String code = null, notation = null;
            // If a header repeats, the last value seen wins.
            for (Pair<String, String> p : context.getZuulResponseHeaders()) {
                if ("code".equals(p.first())) {
                    code = p.second();
                } else if ("notation".equals(p.first())) {
                    notation = p.second();
                }
            }
            // A 500 lacking either header falls through to the body handling below.
            if (StringUtils.isNotBlank(code) && StringUtils.isNotBlank(notation))
            {
                HikTracerSlf4jLog.clientReceiveFailed(notation, code);
                return null;
            }
        }//其它情况再通过getResponseBody获取
        String body = null;
        try {
            body = getResponseBody(context);
            // A blank body logs the status as both message and code; a 404 gives ("404", "404").
            if (StringUtils.isBlank(body)) {
                HikTracerSlf4jLog.clientReceiveFailed(String.valueOf(context.getResponseStatusCode()),
                        String.valueOf(context.getResponseStatusCode()));
                return null;
            }
            JsonNode node = new ObjectMapper().reader().readTree(body);
            JsonNode codeNode = node.get("code");
            // get returns null for a missing field or a non-object root such as an array, and the
            // status is then used as the code. For example, {"code":"E1"} logs the body with code
            // "E1".
            if (codeNode != null && codeNode.asText() != null) {
                HikTracerSlf4jLog.clientReceiveFailed(body, codeNode.asText());
            } else {
                HikTracerSlf4jLog.clientReceiveFailed(body, String.valueOf(context.getResponseStatusCode()));
            }

        } catch (JsonParseException e) {
            HikTracerSlf4jLog.clientReceiveFailed(
                    StringUtils.isBlank(body) ? String.valueOf(context.getResponseStatusCode()) : body,
                    String.valueOf(context.getResponseStatusCode()));
        } catch (IOException e) {
            logger.errorWithErrorCode(ErrorCode.SYSTEM_ERROR.getCode(),
                    "Read inputstream of response error.",  e);
            HikTracerSlf4jLog.clientReceiveFailed(
                    "Read inputstream of response error.",
                    ErrorCode.SYSTEM_ERROR.getCode());
            buildErrorResponse(ErrorCode.SYSTEM_ERROR.getCode(), ErrorCode.SYSTEM_ERROR.getExplain(), context);
        }
        return null;
    }

    private void removeHeader(List<Pair<String, String>> headers, String headerName) {
        // Removes every entry whose name matches exactly, comparing case-sensitively; the
        // iterator's remove keeps the loop valid while the list changes.
        if (headerName == null || CollectionUtils.isEmpty(headers)) {
            return;
        }
        Iterator<Pair<String, String>> it = headers.iterator();
        while (it.hasNext()) {
            if (it.next().first().equals(headerName)) {
                it.remove();
            }
        }
    }
}
