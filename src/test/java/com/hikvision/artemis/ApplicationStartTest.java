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
        JSONObject answer = postJson("/v3/group/get", "{\"pageNo\":1,\"pageSize\":5}");
        assertEquals("0", answer.getString("code"));
        assertEquals(1, answer.getJSONObject("data").getIntValue("pageNo"));
    }

    @Test
    public void gatewayRouteAnswers() {
        String name = unique("start");
        long provider = postJson("/v3/provider/add", "{\"name\":\"" + name + "\",\"enableAutoAddressing\":false,"
                + "\"address\":\"127.0.0.1:18002\"}").getJSONObject("data").getLongValue("id");
        long group = postJson("/v3/group/add", "{\"name\":\"" + name + "\",\"status\":\"ONLINE\"}")
                .getJSONObject("data").getLongValue("id");
        // The door-events stand-in behind a path of its own, without authentication.
        JSONObject api = postJson("/v3/api/add", "{\"name\":\"" + name + "\",\"description\":\"start\","
                + "\"protocol\":\"HTTP\",\"path\":\"/api/" + name + "/v1/events\",\"httpMethod\":\"POST\","
                + "\"authenticationMode\":false,\"backendProtocol\":\"HTTP\",\"backendPath\":\"/api/acs/v2/door/events\","
                + "\"backendHttpMethod\":\"POST\",\"status\":\"ONLINE\",\"groupId\":" + group + ",\"providerId\":" + provider
                + ",\"inputParams\":[],\"response\":{\"contentType\":\"application/json\",\"example\":\"{}\"}}");
        assertEquals("0", api.getString("code"));

        JSONObject events = postJson("/api/" + name + "/v1/events", "{\"pageNo\":1,\"pageSize\":1}");
        assertEquals("0", events.getString("code"));
        assertEquals(1, events.getJSONObject("data").getIntValue("pageSize"));
    }
}
