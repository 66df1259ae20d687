package com.hikvision.artemis.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.sdk.ArtemisHttpUtil;
import com.hikvision.artemis.sdk.config.ArtemisConfig;
import com.hikvision.artemis.zuul.sign.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * What the gateway tests share: a backend that answers each call with what it received, and the
 * management calls (/v3) that register providers, APIs and consumers as a user makes them.
 */
public abstract class GatewayTestBase extends ArtemisTestBase {

    /** Address of the echo backend (started once per test run). */
    protected static final String ECHO = Echo.start();

    private static Long echoProvider;

    private static Long group;

    /**
     * A backend for the test APIs: answers {method, path, query, headers (lower-case names), body}
     * as JSON; a path holding "/slow" answers after 1.5 s ("/slower" after 5 s), one holding
     * "/text" answers text/plain.
     */
    private static final class Echo {
        static String start() {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
                server.createContext("/", Echo::answer);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "echo-backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                return "127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static void answer(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            JSONObject headers = new JSONObject();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            JSONObject echo = new JSONObject();
            echo.put("method", exchange.getRequestMethod());
            echo.put("path", path);
            echo.put("query", exchange.getRequestURI().getRawQuery());
            echo.put("headers", headers);
            echo.put("body", IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (path.contains("/slow")) {
                try {
                    Thread.sleep(path.contains("/slower") ? 5000 : 1500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            boolean text = path.contains("/text");
            byte[] out = (text ? "plain answer" : echo.toJSONString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", text ? "text/plain" : "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(out);
            }
        }
    }

    protected synchronized long echoProvider() {
        if (echoProvider == null) {
            echoProvider = newProvider(unique("gwp"), ECHO);
        }
        return echoProvider;
    }

    protected synchronized long group() {
        if (group == null) {
            group = newGroup(unique("gwg"), 0);
        }
        return group;
    }

    /**
     * Registers an API through /v3/api/add: spec holds what the test cares about, the rest is
     * filled in (a unique name, path /api/{name}/v1/{suffix}, the echo backend, group, HTTP, GET,
     * no authentication, ONLINE, no input parameters, a JSON response).
     */
    protected JSONObject api(String suffix, JSONObject spec) {
        String name = unique("gwt");
        JSONObject api = apiReq(name, "/api/" + name + "/v1/" + suffix, group(), echoProvider()).fluentPutAll(obj(
                "httpMethod", "GET", "backendPath", "/" + suffix, "backendHttpMethod", "GET", "status", "ONLINE"));
        api.putAll(spec);
        return v3("/v3/api/add", api);
    }

    /** A new consumer: its id, appKey and appSecret. */
    protected JSONObject consumer() {
        return v3("/v3/consumer/add", obj("name", unique("gwc")));
    }

    protected void authorize(JSONObject consumer, JSONObject api) {
        v3("/v3/consumer/authorization/authorize",
                obj("consumerId", consumer.getLongValue("id"), "apiIds", Collections.singletonList(api.getLongValue("id"))));
    }

    /** POSTs body to the API through the SDK stand-in, which signs it as a caller does. */
    protected JSONObject sdkPost(JSONObject api, String appKey, String appSecret, String body) {
        ArtemisConfig config = new ArtemisConfig();
        config.setHost("127.0.0.1:8080");
        config.setAppKey(appKey);
        config.setAppSecret(appSecret);
        String answer = ArtemisHttpUtil.doPostStringArtemis(config,
                Collections.singletonMap("http://", "/artemis" + api.getString("path")), body, null, null, null);
        return JSON.parseObject(answer);
    }

    /**
     * POSTs a JSON body to the API signed by SignUtil's rule with the consumer's secret, with
     * extra headers (e.g. X-Forwarded-For) left out of the signature.
     */
    protected JSONObject signedPost(JSONObject api, JSONObject consumer, String body, String... extraHeaders)
            throws Exception {
        String uri = "/artemis" + api.getString("path");
        Map<String, String> signed = new HashMap<>();
        signed.put("Accept", "application/json");
        signed.put("Content-Type", "application/json");
        signed.put("X-Ca-Key", consumer.getString("appKey"));
        signed.put("X-Ca-Signature-Headers", "x-ca-key");
        String signature = SignUtil.serviceSign(uri, "POST", signed, Collections.<String, Object>emptyMap(),
                body.getBytes(StandardCharsets.UTF_8), consumer.getString("appSecret")).get("ServiceSignature");
        HttpHeaders headers = new HttpHeaders();
        signed.forEach(headers::set);
        for (int i = 0; i < extraHeaders.length; i += 2) {
            headers.set(extraHeaders[i], extraHeaders[i + 1]);
        }
        headers.set("X-Ca-Signature", signature);
        return JSON.parseObject(exchange(HttpMethod.POST, api.getString("path"), headers, body).getBody());
    }

    /** Calls the API (its path under /artemis) and parses the JSON answer. */
    protected JSONObject call(HttpMethod method, String path, HttpHeaders headers, String body) {
        if (body != null && headers.getContentType() == null) {
            headers.setContentType(MediaType.APPLICATION_JSON);
        }
        ResponseEntity<String> answer = exchange(method, path, headers, body);
        return JSON.parseObject(answer.getBody());
    }

    protected JSONObject get(JSONObject api, String pathAfterVersion, String query) {
        String base = api.getString("path");
        String path = base.substring(0, base.indexOf("/v1/") + 4) + pathAfterVersion;
        return call(HttpMethod.GET, path + (query == null ? "" : "?" + query), new HttpHeaders(), null);
    }

    protected static JSONArray array(Object... items) {
        JSONArray a = new JSONArray();
        Collections.addAll(a, items);
        return a;
    }

    protected static String code(JSONObject answer) {
        return answer.getString("code");
    }
}
