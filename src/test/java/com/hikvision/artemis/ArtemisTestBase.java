package com.hikvision.artemis;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;

import java.nio.charset.StandardCharsets;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Starts the whole gateway once, as the README's start does (BIC mode: config.properties, the
 * stand-ins of stubs/ and PostgreSQL/Redis must be running), and calls it over HTTP. Every test
 * class that extends this shares the one application context.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ArtemisApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class ArtemisTestBase {

    static {
        // What ArtemisApplication.main sets before the context starts.
        ParserConfig.getGlobalInstance().addAccept("com.hikvision.artemis.");
        System.setProperty("jasypt.encryptor.password", "password");
    }

    /** The gateway's address from config.properties. */
    protected static final String BASE = "http://127.0.0.1:8080/artemis";

    /** Answers every status as it comes, so tests can check refusals. */
    protected final RestTemplate rest = new RestTemplate();

    {
        // Strings without a charset in their content type are UTF-8 (the converter's own default is ISO-8859-1).
        rest.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
        rest.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse response) {
                return false;
            }
        });
    }

    /** A name no earlier run has used: the database outlives the test run. */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    protected ResponseEntity<String> exchange(HttpMethod method, String path, HttpHeaders headers, String body) {
        return rest.exchange(BASE + path, method, new HttpEntity<>(body, headers), String.class);
    }

    protected ResponseEntity<String> get(String path) {
        return exchange(HttpMethod.GET, path, new HttpHeaders(), null);
    }

    /** A JSON object from key/value pairs, in the given order. */
    protected static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    protected ResponseEntity<String> post(String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return exchange(HttpMethod.POST, path, headers, json);
    }

    /** POSTs JSON (a string, or an object to serialise) that passes validation; the answer (HTTP 200) parsed. */
    protected JSONObject call(String path, Object body) {
        ResponseEntity<String> answer = post(path, body instanceof String ? (String) body : JSON.toJSONString(body));
        assertEquals(answer.getBody(), 200, answer.getStatusCodeValue());
        return JSON.parseObject(answer.getBody());
    }

    /** As {@link #call}, and the answer's code is success. */
    protected JSONObject ok(String path, Object body) {
        JSONObject answer = call(path, body);
        assertEquals(path + " answered " + answer, "0", answer.getString("code"));
        return answer;
    }

    /** The "data" of a successful management call (/v3/...). */
    protected JSONObject v3(String path, Object body) {
        return ok(path, body).getJSONObject("data");
    }

    protected long newGroup(String name, long parentId) {
        return v3("/v3/group/add", obj("name", name, "parentId", parentId, "status", "ONLINE")).getLongValue("id");
    }

    protected long newProvider(String name, String address) {
        return v3("/v3/provider/add", obj("name", name, "enableAutoAddressing", false, "address", address)).getLongValue("id");
    }

    /** The body of /v3/api/add: an offline POST API without parameters. */
    protected static JSONObject apiReq(String name, String path, long groupId, long providerId) {
        return obj("name", name, "description", "d", "protocol", "HTTP", "path", path, "httpMethod", "POST",
                "authenticationMode", false, "backendProtocol", "HTTP", "backendPath", "/backend" + path,
                "backendHttpMethod", "POST", "contentType", "application/json", "status", "OFFLINE",
                "response", obj("contentType", "application/json", "example", "{}"),
                "groupId", groupId, "providerId", providerId);
    }

    /** A multipart POST with one file part and plain fields given as name/value pairs. */
    protected ResponseEntity<String> upload(String path, String part, String fileName, byte[] bytes, String... fields) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add(part, file(fileName, bytes));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return multipart(path, form);
    }

    protected static ByteArrayResource file(String name, byte[] content) {
        return new ByteArrayResource(content) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    protected ResponseEntity<String> multipart(String path, MultiValueMap<String, Object> form) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return rest.exchange(BASE + path, HttpMethod.POST, new HttpEntity<>(form, headers), String.class);
    }

    /** A form POST (application/x-www-form-urlencoded), as the portal pages send their fields; the JSON answer. */
    protected JSONObject form(String path, String... nameValues) {
        MultiValueMap<String, String> body = new LinkedMultiValueMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            body.add(nameValues[i], nameValues[i + 1]);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return JSON.parseObject(rest.postForEntity(BASE + path, new HttpEntity<>(body, headers), String.class).getBody());
    }
}
