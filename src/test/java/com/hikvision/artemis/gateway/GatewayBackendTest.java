/*
 * Checks how the gateway handles a backend that fails or answers late, and how it carries trace
 * ids. Each test builds its API through GatewayTestBase's api helper, sometimes with its own
 * provider or backendTimeout. Failures come back as 503 with a BACKEND_* error code in the body,
 * and a header marks the answer as the fallback.
 */
package com.hikvision.artemis.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.error.code.ErrorCode.ARTEMIS_NETFLIX_CORE;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * The Hystrix fallback for a backend that is down or too slow, an API's
 * backendTimeout, trace ids between caller, gateway and backend.
 */
public class GatewayBackendTest extends GatewayTestBase {

    @Test
    public void backendDownOrTooSlowAnswersTheFallback() {
        // A provider at port 1 on the loopback address stands for a backend that cannot be
        // reached.
        JSONObject down = api("down", obj("providerId", newProvider(unique("gwp"), "127.0.0.1:1")));
        ResponseEntity<String> answer = get(down.getString("path"));
        assertEquals(503, answer.getStatusCodeValue());
        // This header tells the fallback answer apart from a 503 sent by the backend itself.
        assertEquals("true", answer.getHeaders().getFirst("hystrixFallback"));
        assertEquals(ARTEMIS_NETFLIX_CORE.BACKEND_ERROR.getCode(), code(JSON.parseObject(answer.getBody())));

        // The backend answers after 1.5 s.
        JSONObject impatient = api("slow", obj("backendTimeout", 500));
        answer = get(impatient.getString("path"));
        assertEquals(503, answer.getStatusCodeValue());
        assertEquals(ARTEMIS_NETFLIX_CORE.BACKEND_READ_TIMEOUT.getCode(), code(JSON.parseObject(answer.getBody())));
        // 3000 ms is longer than 1.5 s, so the same backend now gets through.
        JSONObject patient = api("slow", obj("backendTimeout", 3000));
        assertEquals("/slow", get(patient, "slow", null).getString("path"));
    }

    /** A backendTimeout beyond the shared Ribbon figure (about 4 s) holds for the whole call. */
    @Test
    public void backendTimeoutLongerThanTheSharedTimeoutIsWaitedFor() {
        // 8000 ms is well beyond the shared figure of about 4 s. Passing shows that the API's own
        // timeout wins over the shared one.
        JSONObject patient = api("slower", obj("backendTimeout", 8000));
        assertEquals("/slower", get(patient, "slower", null).getString("path"));
    }

    @Test
    public void traceIdsGoToTheBackendAndBackToTheCaller() {
        JSONObject api = api("traced", obj());
        ResponseEntity<String> answer = get(api.getString("path"));
        // With no trace id from the caller, the gateway makes one up and returns it.
        String traceId = answer.getHeaders().getFirst("trace_id");
        assertFalse(StringUtils.isBlank(traceId));
        JSONObject backendGot = JSON.parseObject(answer.getBody()).getJSONObject("headers");
        assertEquals(traceId, backendGot.getString("trace_id"));
        // The backend also gets a span id.
        assertTrue(StringUtils.isNotBlank(backendGot.getString("span_id")));

        // Ids the caller supplies are kept unchanged, both towards the backend and back to the
        // caller.
        HttpHeaders ids = new HttpHeaders();
        ids.set("trace_id", "caller-trace");
        ids.set("span_id", "caller-span");
        answer = exchange(HttpMethod.GET, api.getString("path"), ids, null);
        assertEquals("caller-trace", answer.getHeaders().getFirst("trace_id"));
        assertEquals("caller-span", answer.getHeaders().getFirst("span_id"));
        backendGot = JSON.parseObject(answer.getBody()).getJSONObject("headers");
        assertEquals("caller-trace", backendGot.getString("trace_id"));
        assertEquals("caller-span", backendGot.getString("span_id"));
    }
}
