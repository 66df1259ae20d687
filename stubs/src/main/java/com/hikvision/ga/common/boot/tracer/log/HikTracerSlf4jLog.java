/*
 * Stand-in for the maker's tracing starter (com.hikvision.ga.common.boot.tracer), which no
 * registry serves. A trace is a pair of ids in the SLF4J MDC (trace_id, span_id) of the thread
 * that serves a request; a client span is an outgoing call inside it. Starts, ends and outcomes
 * are written to the log "hik.tracer" with their durations.
 */
package com.hikvision.ga.common.boot.tracer.log;

import com.hikvision.ga.common.boot.tracer.holder.HikTraceHolder;
import com.hikvision.ga.common.boot.tracer.tools.Span;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public final class HikTracerSlf4jLog {

    private static final Logger LOG = LoggerFactory.getLogger("hik.tracer");

    private static final String TRACE_ID = "trace_id";

    private static final String SPAN_ID = "span_id";

    private static final ThreadLocal<Long> TRACE_START = new ThreadLocal<>();

    private static final ThreadLocal<Long> CLIENT_START = new ThreadLocal<>();

    private HikTracerSlf4jLog() {
    }

    /** Opens a trace on this thread with a new trace id and span id; closes any left open. */
    public static void traceStart(String name) {
        HikTraceHolder.setCSSpan(null);
        CLIENT_START.remove();
        MDC.put(TRACE_ID, newId() + newId());
        MDC.put(SPAN_ID, newId());
        TRACE_START.set(System.currentTimeMillis());
        LOG.info("trace start: {}", name);
    }

    /** Closes the trace of this thread (and a client span still open in it). */
    public static void traceEnd() {
        Long start = TRACE_START.get();
        LOG.info("trace end: {} ms", start == null ? -1 : System.currentTimeMillis() - start);
        TRACE_START.remove();
        HikTraceHolder.setCSSpan(null);
        CLIENT_START.remove();
        MDC.remove(TRACE_ID);
        MDC.remove(SPAN_ID);
    }

    /** Opens a client span named after the called address, in the current trace (or a new one). */
    public static void clientSend(String name) {
        String traceId = MDC.get(TRACE_ID);
        Span span = new Span(traceId != null ? traceId : newId() + newId(),
                newId(), name);
        HikTraceHolder.setCSSpan(span);
        CLIENT_START.set(System.currentTimeMillis());
        LOG.info("client send: {} span_id={}", name, span.getSpanId());
    }

    /** Closes the client span as succeeded. */
    public static void clientReceiveSucceed() {
        Span span = HikTraceHolder.getCSSpan();
        if (span == null) {
            return;
        }
        LOG.info("client receive succeed: {} span_id={} {} ms", span.getName(), span.getSpanId(), elapsed());
        HikTraceHolder.setCSSpan(null);
    }

    /** Closes the client span as failed, with the failure message and code. */
    public static void clientReceiveFailed(String msg, String code) {
        Span span = HikTraceHolder.getCSSpan();
        if (span == null) {
            return;
        }
        LOG.warn("client receive failed: {} span_id={} {} ms code={} msg={}", span.getName(), span.getSpanId(),
                elapsed(), code, msg);
        HikTraceHolder.setCSSpan(null);
    }

    private static long elapsed() {
        Long start = CLIENT_START.get();
        CLIENT_START.remove();
        return start == null ? -1 : System.currentTimeMillis() - start;
    }

    /** A new random id of 16 hexadecimal digits. */
    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
