/*
 * Checks that APIs registered through /v3 are routed to the echo backend from GatewayTestBase,
 * which answers with the method, path, query and headers it received, so each assertion reads what
 * the backend actually got. The tests cover parameter and response-model mapping, form fields,
 * mock answers, renaming, routes_topic messages and the full route sync. Each test creates its own
 * uniquely named API through api(), and all of them share only the echo provider and group that
 * the base class creates on first use.
 */
package com.hikvision.artemis.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.hikvision.artemis.PortalTestSupport;
import com.hikvision.artemis.apimanager.service.ZuulRouteSyncService;
import com.hikvision.artemis.error.code.ErrorCode;

import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.netflix.zuul.RoutesMvcEndpoint;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Routes of APIs registered through /v3 (at start-up, on change, from
 * another node through routes_topic), parameter and answer mapping, calls without a key, mock.
 */
public class GatewayRoutingTest extends GatewayTestBase {

    /**
     * Publishes the routes_topic messages that another node would send.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private ZuulRouteSyncService zuulRouteSyncService;

    @Autowired
    private ZuulProperties zuulProperties;

    @Autowired
    private RoutesMvcEndpoint routesEndpoint;

    /**
     * The API itself carries no authentication, so calls pass without a key.
     */
    @Test
    public void registeredApiIsRoutedWithItsParameterAndAnswerMapping() {
        // Path id reaches the backend path as bid, query q becomes header X-Q, optional d defaults
        // to dflt and is forwarded as query dd, and X-Const=c1 is always added. The response model
        // renames method to verb and hides body.
        JSONObject api = api("echo/{id}", obj("backendPath", "/echo/{bid}", "backendHttpMethod", "POST",
                "inputParams", array(
                        obj("name", "id", "position", "Path", "type", "string", "required", true,
                                "backendParam", obj("name", "bid", "position", "Path")),
                        obj("name", "q", "position", "Query", "type", "string", "required", true,
                                "backendParam", obj("name", "X-Q", "position", "Head")),
                        obj("name", "d", "position", "Query", "type", "string", "required", false,
                                "defaultValue", "dflt", "backendParam", obj("name", "dd", "position", "Query"))),
                "backendConstants", array(obj("name", "X-Const", "position", "Head", "value", "c1")),
                "response", obj("contentType", "application/json", "example", "{\"demo\":true}", "model", obj(
                        "name", "root", "type", "Object", "children", array(
                                obj("name", "method", "type", "String", "mappingName", "verb"),
                                obj("name", "body", "type", "String", "hidden", true))))));

        // No key: the API has no authentication.
        JSONObject echo = get(api, "echo/42", "q=hello");
        // The call is a GET, but the backend saw POST from backendHttpMethod, and the echoed
        // "method" field comes back renamed to verb.
        assertEquals("POST", echo.getString("verb"));
        // Neither the original name of the renamed field nor the hidden field may remain in the
        // answer.
        assertFalse(echo.containsKey("method") || echo.containsKey("body"));
        // 42 was sent as {id} and reached the backend as {bid} in /echo/{bid}.
        assertEquals("/echo/42", echo.getString("path"));
        // d was not sent, so its default is forwarded as dd, and q went to a header, which leaves
        // the query as dd=dflt alone.
        assertEquals("dd=dflt", echo.getString("query"));
        // The echo backend lower-cases header names, so X-Q is read back as x-q.
        assertEquals("hello", echo.getJSONObject("headers").getString("x-q"));
        assertEquals("c1", echo.getJSONObject("headers").getString("x-const"));

        // A required parameter left out is refused before the backend.
        assertEquals(ErrorCode.ARTEMIS_NETFLIX_CORE.PARAM_CONVERT_ERROR.getCode(), code(get(api, "echo/42", null)));

        // Mock: the API's response demo, without the backend.
        HttpHeaders mock = new HttpHeaders();
        // The key value "mock" asks the gateway for the API's response example instead of a
        // backend call.
        mock.set("X-Ca-Key", "mock");
        // The registered path with {id} filled as 1 returns the example {"demo":true}.
        assertTrue(call(HttpMethod.GET, api.getString("path").replace("{id}", "1"), mock, null).getBooleanValue("demo"));
    }

    /** A form field moved to the query reaches the backend as its value; an optional one not sent is not forwarded. */
    @Test
    public void formParameterIsForwardedByItsValue() {
        // Form field a goes to backend query b, and optional query o would go to header X-O.
        JSONObject api = api("form", obj("httpMethod", "POST", "contentType", "application/x-www-form-urlencoded",
                "inputParams", array(
                        obj("name", "a", "position", "FormData", "type", "string", "required", true,
                                "backendParam", obj("name", "b", "position", "Query")),
                        obj("name", "o", "position", "Query", "type", "string", "required", false,
                                "backendParam", obj("name", "X-O", "position", "Head")))));
        HttpHeaders headers = new HttpHeaders();
        // With a content type already set, call() keeps it instead of defaulting to JSON.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        JSONObject echo = call(HttpMethod.POST, api.getString("path"), headers, "a=1");
        // The form body a=1 is forwarded as query b=1.
        assertEquals("b=1", echo.getString("query"));
        // o was not sent and has no default, so no x-o header reaches the backend.
        assertFalse(echo.getJSONObject("headers").containsKey("x-o"));
    }

    @Test
    public void renamedApiIsRoutedUnderItsNewPathOnly() {
        // The default backendPath is "/" plus the suffix, here /old.
        JSONObject api = api("old", obj());
        assertEquals("/old", get(api, "old", null).getString("path"));

        // Name and path change while backendPath stays /old.
        String oldPath = api.getString("path");
        api.put("name", api.getString("name") + "r");
        api.put("path", oldPath.replace("/old", "/new"));
        // The update is sent with groupId and providerId in place of the nested group and provider
        // objects that add returned.
        api.remove("group");
        api.remove("provider");
        api.put("groupId", group());
        api.put("providerId", echoProvider());
        v3("/v3/api/update", api);

        // The new path still reaches backend path /old.
        assertEquals("/old", get(api, "new", null).getString("path"));
        // The old path no longer has a route.
        assertEquals(404, get(oldPath).getStatusCodeValue());
    }

    /** What another node's ApiInfoServiceImpl publishes in profile cluster reaches RedisRouteConsumer. */
    @Test
    public void routesTopicMessagesAddAndRemoveRoutes() throws Exception {
        // OFFLINE, so this node has no route yet and the path answers 404.
        JSONObject api = api("cluster", obj("status", "OFFLINE"));
        String path = api.getString("path");
        assertEquals(404, get(path).getStatusCodeValue());

        // A save message names the API, its provider's serviceId and its path. The route appears
        // asynchronously, hence the wait.
        redisTemplate.convertAndSend("routes_topic", JSON.toJSONString(ImmutableMap.of("operate", "save",
                "data", ImmutableMap.of("apiName", api.getString("name"),
                        "serviceId", api.getJSONObject("provider").getString("serviceId"), "path", path))));
        awaitStatus(path, 200);

        // A delete message carries a list of API ids.
        redisTemplate.convertAndSend("routes_topic", JSON.toJSONString(ImmutableMap.of("operate", "delete",
                "data", Collections.singletonList(api.getLongValue("id")))));
        awaitStatus(path, 404);
    }

    /**
     * Start-up routing (ZuulRoutesConfigApplicationRunner runs syncFullRibbonRoutesAsync): an API
     * stored without a route of this node, as on a node that starts, is routed by the full sync.
     */
    @Test
    public void fullSyncRoutesStoredApis() {
        // Removing the route from ZuulProperties and resetting the endpoint leaves the stored API
        // without a route, as on a node that is starting.
        JSONObject api = api("synced", obj());
        zuulProperties.getRoutes().remove(api.getString("name"));
        routesEndpoint.reset();
        assertFalse(JSON.parseObject(get("/routes").getBody()).containsKey(api.getString("path")));

        // Called directly, so the route is present as soon as it returns.
        zuulRouteSyncService.syncFullRibbonRoutes();
        assertTrue(JSON.parseObject(get("/routes").getBody()).containsKey(api.getString("path")));
    }

    private void awaitStatus(String path, int expected) throws Exception {
        // Polls the path until its status equals expected, using the text as the label of the
        // wait.
        PortalTestSupport.await(path + " answering " + expected, () -> get(path).getStatusCodeValue() == expected);
    }
}
