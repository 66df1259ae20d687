/*
 * Stand-in for the maker's tracing starter (com.hikvision.ga.common.boot.tracer), which no
 * registry serves.
 */
package com.hikvision.ga.common.boot.tracer.tools;

import org.slf4j.MDC;

public final class CommonTools {

    private CommonTools() {
    }

    /**
     * The ids {trace id, span id} of the trace open on the current thread (the MDC keys trace_id
     * and span_id set by {@code HikTracerSlf4jLog.traceStart}), or null when no trace is open.
     */
    public static String[] getParentIds() {
        String traceId = MDC.get("trace_id");
        String spanId = MDC.get("span_id");
        if (traceId == null || spanId == null) {
            return null;
        }
        return new String[]{traceId, spanId};
    }
}
