package com.hikvision.artemis;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * The started gateway answers on each kind of entry: a Spring MVC controller, a JAX-RS
 * management service and a gateway route.
 */
public class ApplicationStartTest extends ArtemisTestBase {

    @Test
    public void springMvcControllerAnswers() {
        String body = exchange(HttpMethod.POST, "/sample/plus?a=1&b=2", new HttpHeaders(), null).getBody();
        assertEquals(3, JSONObject.parseObject(body).getIntValue("result"));
    }

    @Test
    public void jaxRsServiceAnswers() {
        JSONObject answer = call("/v3/group/get", "{\"pageNo\":1,\"pageSize\":5}");
        assertEquals("0", answer.getString("code"));
        assertEquals(1, answer.getJSONObject("data").getIntValue("pageNo"));
    }

    @Test
    public void gatewayRouteAnswers() {
        String name = unique("start");
        long provider = newProvider(name, "127.0.0.1:18002");
        long group = newGroup(name, 0);
        // The door-events stand-in behind a path of its own, without authentication.
        ok("/v3/api/add", apiReq(name, "/api/" + name + "/v1/events", group, provider)
                .fluentPut("backendPath", "/api/acs/v2/door/events").fluentPut("status", "ONLINE"));

        JSONObject events = call("/api/" + name + "/v1/events", "{\"pageNo\":1,\"pageSize\":1}");
        assertEquals("0", events.getString("code"));
        assertEquals(1, events.getJSONObject("data").getIntValue("pageSize"));
    }
}
