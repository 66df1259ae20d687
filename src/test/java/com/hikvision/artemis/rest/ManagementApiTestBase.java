package com.hikvision.artemis.rest;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.ArtemisTestBase;

import org.springframework.http.ResponseEntity;

/**
 * Calls of the JAX-RS management API (/v3/...) as a user makes them: refusals, and the APIs most
 * jobs start from.
 */
public abstract class ManagementApiTestBase extends ArtemisTestBase {

    /** An id no row has. */
    protected static final long UNKNOWN = Long.MAX_VALUE - 7;

    protected static String json(Object value) {
        return JSON.toJSONString(value);
    }

    protected static void assertCode(String code, JSONObject answer) {
        assertEquals(answer.toJSONString(), code, answer.getString("code"));
    }

    /** The request was refused by Bean Validation or the JSON readers (HTTP 400, marked). */
    protected static void assertRefused(ResponseEntity<String> answer) {
        assertEquals(answer.getBody(), 400, answer.getStatusCodeValue());
        assertEquals("true", answer.getHeaders().getFirst("validation-exception"));
    }

    /** A path the API path rule accepts, unique to this run. */
    protected static String apiPath(String name) {
        return "/api/" + name + "/v1/call";
    }

    protected long newApi(String name, long groupId, long providerId) {
        return v3("/v3/api/add", apiReq(name, apiPath(name), groupId, providerId)).getLongValue("id");
    }
}
