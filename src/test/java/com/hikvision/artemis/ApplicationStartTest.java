package com.hikvision.artemis;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * The started gateway answers on each kind of entry: a Spring MVC controller and a JAX-RS
 * management service.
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
}
