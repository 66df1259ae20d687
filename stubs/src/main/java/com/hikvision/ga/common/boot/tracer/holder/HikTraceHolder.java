/*
 * Stand-in for the maker's tracing starter (com.hikvision.ga.common.boot.tracer), which no
 * registry serves. Holds the client span (an outgoing call) open on the current thread.
 */
package com.hikvision.ga.common.boot.tracer.holder;

import com.hikvision.ga.common.boot.tracer.tools.Span;

public final class HikTraceHolder {

    private static final ThreadLocal<Span> CS_SPAN = new ThreadLocal<>();

    private HikTraceHolder() {
    }

    /** The client span opened by {@code clientSend} and not yet closed, or null. */
    public static Span getCSSpan() {
        return CS_SPAN.get();
    }

    /** Sets (or, with null, clears) the current client span; used by HikTracerSlf4jLog. */
    public static void setCSSpan(Span span) {
        if (span == null) {
            CS_SPAN.remove();
        } else {
            CS_SPAN.set(span);
        }
    }
}
