/*
 * Checks the zuul.http.enable switch by writing a product.properties override into the test
 * class-path directory and making ProductProperties reload it through a resource pack notice
 * published on this instance's Redis topic. With HTTP off, a plain call that appears to come from
 * another host is refused with HTTP_NOT_SUPPORTED, while the same call through the HTTPS front on
 * port 8443 reaches the backend. The finally block deletes the override and reloads again, so
 * plain HTTP works afterwards, as the last assertion confirms.
 */
package com.hikvision.artemis.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.PortalTestSupport;
import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.config.ProductProperties;
import com.hikvision.artemis.error.code.ErrorCode.ARTEMIS_NETFLIX_CORE;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * With zuul.http.enable=false (product.properties, reloaded on a config resource
 * pack notice) plain http from another host is refused and calls through the TLS front pass.
 */
public class GatewaySchemeTest extends GatewayTestBase {

    @Autowired
    private ProductProperties productProperties;

    @Autowired
    private StringRedisTemplate redis;

    @Test
    public void onlyTheTlsFrontIsLetInWhenHttpIsOff() throws Exception {
        JSONObject api = api("scheme", obj());
        HttpHeaders otherHost = new HttpHeaders();
        // A non-local forwarded address makes the call count as coming from another host rather
        // than from 127.0.0.1.
        otherHost.set("X-Forwarded-For", "10.9.8.7");

        // product.properties of the class path: this one comes before the shipped one.
        File override = new File(new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI()),
                "product.properties");
        // The override holds only the one key, so every other setting still comes from the shipped
        // file.
        Files.write(override.toPath(), "zuul.http.enable=false\n".getBytes(StandardCharsets.UTF_8));
        // The file is deleted and the flag is reloaded even when an assertion fails, so other
        // tests are not left with HTTP off.
        try {
            reloadProductProperties(false);
            assertEquals(ARTEMIS_NETFLIX_CORE.HTTP_NOT_SUPPORTED.getCode(),
                    code(call(HttpMethod.GET, api.getString("path"), otherHost, null)));
            assertEquals("/scheme", JSON.parseObject(throughTlsFront(api.getString("path"), "10.9.8.7")).getString("path"));
        } finally {
            Files.delete(override.toPath());
            reloadProductProperties(true);
        }
        // After the restore, the same plain call from another host passes again.
        assertEquals("/scheme", call(HttpMethod.GET, api.getString("path"), otherHost, null).getString("path"));
    }

    /** A config resource pack notice, as the platform sends it: ProductProperties loads its files again. */
    private void reloadProductProperties(boolean expected) throws Exception {
        // The channel of this instance, built from its agent number and instance index.
        String topic = ServiceParameter.getAgentNo() + ".artemis.artemis.topic." + ServiceParameter.getInstanceIndex();
        // A res_import notice naming the gateway config resource.
        byte[] notice = ("{\"type\":\"res_import\",\"data\":{\"resourceList\":"
                + "[{\"id\":\"artemis_resource_config_gw\",\"path\":\"unused\"}]}}").getBytes(StandardCharsets.UTF_8);
        // Publishes the raw bytes through the connection, so the notice is sent exactly as built.
        redis.execute((RedisCallback<Long>) c -> c.publish(topic.getBytes(StandardCharsets.UTF_8), notice));
        // The reload is asynchronous, so the test waits until the flag reads the expected value.
        PortalTestSupport.await("zuul.http.enable=" + expected, () -> productProperties.isZuulHttpEnable() == expected);
    }

    private static String throughTlsFront(String path, String forwardedFor) throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        // Accepts any server certificate without checks, so the local front's certificate needs no
        // truststore.
        tls.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, new SecureRandom());
        // Same /artemis prefix as plain calls, on the HTTPS port.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:8443/artemis" + path).openConnection();
        connection.setSSLSocketFactory(tls.getSocketFactory());
        connection.setHostnameVerifier((host, session) -> true);
        connection.setRequestProperty("X-Forwarded-For", forwardedFor);
        // A status of 400 or above fails here, before the body is read.
        assertFalse(connection.getResponseCode() >= 400);
        return IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
    }
}
