package com.hikvision.artemis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.test.context.junit4.SpringRunner;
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

    /** POSTs JSON and parses the JSON answer. */
    protected JSONObject postJson(String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return JSON.parseObject(exchange(HttpMethod.POST, path, headers, json).getBody());
    }
}
