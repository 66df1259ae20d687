package com.hikvision.artemis.gateway;

import com.hikvision.artemis.zuul.plugin.core.ParameterPosition;
import com.hikvision.artemis.zuul.plugin.post.ApiPostCallPlugin;
import com.hikvision.artemis.zuul.plugin.post.ResponseData;
import com.hikvision.artemis.zuul.plugin.pre.ApiPreCallPlugin;
import com.hikvision.artemis.zuul.plugin.pre.AuthenticationPlugin;
import com.hikvision.artemis.zuul.plugin.pre.ParameterPlugin;
import com.hikvision.artemis.zuul.plugin.pre.RequestData;
import com.hikvision.artemis.zuul.plugin.pre.RequestParameter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugins as a third party ships them (found by ServiceLoader through
 * src/test/resources/META-INF/services). Each acts only where a test asks for it: the API lists
 * it, or the call carries X-Gw-Plugin-Auth.
 */
public final class GatewayTestPlugins {

    private GatewayTestPlugins() {
    }

    /** Lets a call in when X-Gw-Plugin-Auth is "open-sesame", refuses it for any other value. */
    public static class Auth implements AuthenticationPlugin {
        public String pluginName() {
            return "gw-test-auth";
        }

        public String pluginId() {
            return "gw-test-auth-id";
        }

        public int order() {
            return 1;
        }

        public boolean shouldRun(RequestParameter requestParameter) {
            return header(requestParameter) != null;
        }

        public boolean authenticate(RequestParameter requestParameter) {
            return "open-sesame".equals(header(requestParameter));
        }

        private static String header(RequestParameter requestParameter) {
            for (Map.Entry<String, List<String>> e : requestParameter.getHeaders().entrySet()) {
                if ("X-Gw-Plugin-Auth".equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    /** Upper-cases the text of the body fields that list it. */
    public static class Param implements ParameterPlugin {
        public String pluginName() {
            return "gw-test-param";
        }

        public String pluginId() {
            return "gw-test-param-id";
        }

        public String run(String key, String value, ParameterPosition position, RequestParameter requestParameter) {
            return value == null ? null : value.toUpperCase();
        }

        public long run(String key, long value, ParameterPosition position, RequestParameter requestParameter) {
            return value;
        }

        public double run(String key, double value, ParameterPosition position, RequestParameter requestParameter) {
            return value;
        }

        public boolean run(String key, boolean value, ParameterPosition position, RequestParameter requestParameter) {
            return value;
        }
    }

    /** Adds the header X-Pre-Call and the query parameter pre=1 to the call to the backend. */
    public static class PreCall implements ApiPreCallPlugin {
        public String pluginName() {
            return "gw-test-pre";
        }

        public String pluginId() {
            return "gw-test-pre-id";
        }

        public RequestData run(RequestParameter requestParameter) {
            Map<String, List<String>> headers = new HashMap<>(requestParameter.getHeaders());
            headers.put("X-Pre-Call", Collections.singletonList("done"));
            Map<String, List<String>> querys = new HashMap<>(requestParameter.getQuerys());
            querys.put("pre", Collections.singletonList("1"));
            return new RequestData(headers, querys, requestParameter.getBody());
        }
    }

    /** Adds the header X-Post-Call to a text answer and wraps its body as {"wrapped": body}. */
    public static class PostCall implements ApiPostCallPlugin {
        public String pluginName() {
            return "gw-test-post";
        }

        public String pluginId() {
            return "gw-test-post-id";
        }

        public ResponseData<String> text(ResponseData<String> responseData) {
            Map<String, List<String>> headers = new HashMap<>(responseData.getHeaders());
            headers.put("X-Post-Call", Collections.singletonList("done"));
            return new ResponseData<>(headers, responseData.getStatusCode(),
                    "{\"wrapped\":" + responseData.getResponseBody() + "}");
        }

        public ResponseData<byte[]> stream(ResponseData<byte[]> responseData) {
            return responseData;
        }
    }
}
