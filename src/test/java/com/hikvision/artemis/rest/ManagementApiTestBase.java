package com.hikvision.artemis.rest;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.ArtemisTestBase;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Calls of the JAX-RS management API (/v3/...) as a user makes them: JSON POSTs, multipart
 * uploads, and the objects most jobs start from (a group, a provider, an API).
 */
public abstract class ManagementApiTestBase extends ArtemisTestBase {

    /** An id no row has. */
    protected static final long UNKNOWN = Long.MAX_VALUE - 7;

    /** A JSON object from key/value pairs, in the given order. */
    protected static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    protected static String json(Object value) {
        return JSON.toJSONString(value);
    }

    protected ResponseEntity<String> post(String path, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return exchange(HttpMethod.POST, path, headers, body);
    }

    /** POSTs JSON that passes validation; the answer (HTTP 200) parsed. */
    protected JSONObject call(String path, Object body) {
        ResponseEntity<String> answer = post(path, body instanceof String ? (String) body : json(body));
        assertEquals(answer.getBody(), 200, answer.getStatusCodeValue());
        return JSON.parseObject(answer.getBody());
    }

    /** As {@link #call}, and the answer's code is success. */
    protected JSONObject ok(String path, Object body) {
        JSONObject answer = call(path, body);
        assertEquals(answer.toJSONString(), "0", answer.getString("code"));
        return answer;
    }

    protected static void assertCode(String code, JSONObject answer) {
        assertEquals(answer.toJSONString(), code, answer.getString("code"));
    }

    /** The request was refused by Bean Validation or the JSON readers (HTTP 400, marked). */
    protected static void assertRefused(ResponseEntity<String> answer) {
        assertEquals(answer.getBody(), 400, answer.getStatusCodeValue());
        assertEquals("true", answer.getHeaders().getFirst("validation-exception"));
    }

    /** A multipart POST with one file part and plain fields given as name/value pairs. */
    protected ResponseEntity<String> upload(String path, String part, final String fileName, byte[] bytes,
                                            String... fields) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add(part, new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return rest.exchange(BASE + path, HttpMethod.POST, new HttpEntity<>(form, headers), String.class);
    }

    protected long newGroup(String name, long parentId) {
        return ok("/v3/group/add", obj("name", name, "parentId", parentId, "status", "ONLINE"))
                .getJSONObject("data").getLongValue("id");
    }

    protected long newProvider(String name) {
        return ok("/v3/provider/add", obj("name", name, "enableAutoAddressing", false, "address", "127.0.0.1:18002"))
                .getJSONObject("data").getLongValue("id");
    }

    /** The body of /v3/api/add: an offline POST API without parameters. */
    protected static JSONObject apiReq(String name, String path, long groupId, long providerId) {
        return obj("name", name, "description", "d", "protocol", "HTTP", "path", path, "httpMethod", "POST",
                "authenticationMode", false, "backendProtocol", "HTTP", "backendPath", "/backend" + path,
                "backendHttpMethod", "POST", "contentType", "application/json", "status", "OFFLINE",
                "response", obj("contentType", "application/json", "example", "{}"),
                "groupId", groupId, "providerId", providerId);
    }

    /** A path the API path rule accepts, unique to this run. */
    protected static String apiPath(String name) {
        return "/api/" + name + "/v1/call";
    }

    protected long newApi(String name, long groupId, long providerId) {
        return ok("/v3/api/add", apiReq(name, apiPath(name), groupId, providerId))
                .getJSONObject("data").getLongValue("id");
    }
}
