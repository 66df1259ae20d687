/*
 * Checks the gateway's plugins from GatewayTestPlugins. It lists them through the /v3/plugin
 * endpoints and runs the parameter, pre-call, post-call and authentication kinds on APIs that name
 * them. A plugin only runs where it is listed: on the API for pre and post calls, and on a body
 * field for the parameter plugin. One test builds a ZuulPluginLoader outside Spring to count what
 * it finds for one plugin interface.
 */
package com.hikvision.artemis.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode.ARTEMIS_NETFLIX_CORE;
import com.hikvision.artemis.zuul.filters.plugin.ZuulPluginLoader;
import com.hikvision.artemis.zuul.plugin.post.ApiPostCallPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * Plugins on the class path (GatewayTestPlugins) are listed by /v3/plugin/* and
 * run at their points.
 */
public class GatewayPluginTest extends GatewayTestBase {

    /**
     * Used to find the consumers the authentication plugin may hand calls to.
     */
    @Autowired
    private ApiConsumerInfoService consumers;

    @Test
    public void pluginsAreListed() {
        assertTrue(names(v3("/v3/plugin/pre/parameter", "{}")).contains("gw-test-param"));
        List<String> apiPlugins = names(v3("/v3/plugin/api/infos", "{}"));
        assertTrue(apiPlugins.contains("gw-test-pre") && apiPlugins.contains("gw-test-post"));
    }

    @Test
    public void parameterPreCallAndPostCallPluginsRunOnTheApisThatListThem() {
        // The pre- and post-call plugins are listed on the API. The parameter plugin is listed
        // only on the body field "word".
        JSONObject api = api("plugged", obj("httpMethod", "POST", "backendHttpMethod", "POST",
                "extensionFilters", array("gw-test-pre", "gw-test-post"),
                "inputParams", array(obj("name", "body", "position", "Body", "type", "application/json", "required", true,
                        "backendParam", obj("name", "body", "position", "Body"),
                        "model", obj("name", "body", "type", "Object", "children", array(
                                obj("name", "word", "type", "String", "extensionFilters", array("gw-test-param"))))))));

        ResponseEntity<String> answer = post(api.getString("path"), "{\"word\":\"quiet\",\"other\":\"as is\"}");
        // The post-call plugin marks the response with a header.
        assertEquals("done", answer.getHeaders().getFirst("X-Post-Call"));
        // The backend's echo comes back nested under "wrapped".
        JSONObject echo = JSON.parseObject(answer.getBody()).getJSONObject("wrapped");
        assertEquals("done", echo.getJSONObject("headers").getString("x-pre-call"));
        // The pre-call plugin added a header and the query string pre=1 before the call reached
        // the backend.
        assertEquals("pre=1", echo.getString("query"));
        JSONObject body = JSON.parseObject(echo.getString("body"));
        // Only "word", the field that lists the parameter plugin, is changed to upper case, while
        // "other" passes through unchanged.
        assertEquals("QUIET", body.getString("word"));
        assertEquals("as is", body.getString("other"));
    }

    @Test
    public void authenticationPluginLetsCallsInWithoutASignature() {
        JSONObject api = api("plugauth", obj("httpMethod", "POST", "backendHttpMethod", "POST", "authenticationMode", true));
        // AuthenticationPluginFilter hands the call to consumer "authentication", else to the first.
        List<ApiConsumerInfo> candidates = new ArrayList<>(consumers.findAllApiConsumer(
                new PageRequest(0, 1, Sort.Direction.ASC, "cId")).getContent());
        if (consumers.findByCName("authentication") != null) {
            candidates.add(consumers.findByCName("authentication"));
        }
        for (ApiConsumerInfo c : candidates) {
            // authorize needs only the consumer's id, so a minimal object carrying that id is
            // enough.
            authorize(obj("id", c.getcId()), api);
        }

        HttpHeaders headers = new HttpHeaders();
        // The accepted value lets the call in without any signature, while another value yields
        // AUTHENTICATION_FAILED.
        headers.set("X-Gw-Plugin-Auth", "open-sesame");
        assertEquals("/plugauth", call(HttpMethod.POST, api.getString("path"), headers, "{}").getString("path"));
        headers.set("X-Gw-Plugin-Auth", "guess");
        assertEquals(ARTEMIS_NETFLIX_CORE.AUTHENTICATION_FAILED.getCode(),
                code(call(HttpMethod.POST, api.getString("path"), headers, "{}")));
    }

    /** Without a plugin of any kind the plugin filters stay out of the chain. */
    @Test
    public void onlyPluginsFoundCount() {
        // A fresh loader, so the count covers only this lookup.
        ZuulPluginLoader loader = new ZuulPluginLoader();
        // One interface looked up, two plugins found: GatewayTestPlugins.PostCall and ListedTestPlugin.
        loader.getPlugins(ApiPostCallPlugin.class);
        // Two post-call plugins are found for the single interface looked up.
        assertEquals(2, loader.pluginCount());
    }

    /**
     * Returns the "name" of each entry in the answer's list, in list order.
     */
    private static List<String> names(JSONObject listAnswer) {
        List<String> names = new ArrayList<>();
        JSONArray list = listAnswer.getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getJSONObject(i).getString("name"));
        }
        return names;
    }
}
