/*
 * Stand-in for the maker's tracing starter (com.hikvision.ga.common.boot.tracer), which no
 * registry serves. One span of a trace: trace id, span id and name.
 */
package com.hikvision.ga.common.boot.tracer.tools;

public class Span {

    private final String traceId;

    private final String spanId;

    private final String name;

    public Span(String traceId, String spanId, String name) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.name = name;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getSpanId() {
        return spanId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Span{traceId=" + traceId + ", spanId=" + spanId + ", name=" + name + "}";
    }
}
