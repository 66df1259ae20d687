package com.hikvision.artemis;

import static org.junit.Assert.assertEquals;

import com.hikvision.artemis.sdk.ArtemisHttpUtil;
import com.hikvision.artemis.sdk.config.ArtemisConfig;
import com.hikvision.artemis.zuul.sign.SignUtil;
import com.hikvision.hik.crypt.Cloader;
import com.sun.net.httpserver.HttpServer;
import com.ulisesbocchio.jasyptspringboot.resolver.DefaultPropertyResolver;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** Project jobs that rest on a stand-in's rule. */
public class StandInRulesTest {

    @Test
    public void valueFromEncryptEndpointDecryptsAsProperty() throws Exception {
        // The key derivation BicDirectoryServiceConfiguration runs at class load.
        Cloader.loaderInitlize("CHANGE_ME_PASSWORD", "CHANGE_ME_SALT", 50000, 16, "PBKDF2WithHmacSHA256");
        BicStringEncryptor encryptor = new BicStringEncryptor();
        JasyptHelper helper = new JasyptHelper();
        ReflectionTestUtils.setField(helper, "stringEncryptor", encryptor);

        String property = helper.encrypt(" s3cret-pässword ");

        assertEquals("s3cret-pässword", new DefaultPropertyResolver(encryptor).resolvePropertyValue(property));
    }

    @Test
    public void gatewayAcceptsTheSdkSignature() throws Exception {
        Map<String, String> seenHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, Object> seenParams = new HashMap<>();
        String[] seenPath = new String[2];
        byte[][] seenBody = new byte[1][];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestHeaders().forEach((name, values) -> seenHeaders.put(name, values.get(0)));
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                seenParams.put(kv[0], new String[]{kv[1]});
            }
            seenPath[0] = exchange.getRequestURI().getRawPath();
            seenPath[1] = exchange.getRequestMethod();
            seenBody[0] = IOUtils.toByteArray(exchange.getRequestBody());
            byte[] answer = "{\"code\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            ArtemisConfig config = new ArtemisConfig();
            config.setHost("127.0.0.1:" + server.getAddress().getPort());
            config.setAppKey("23456789");
            config.setAppSecret("secret-of-the-consumer");
            Map<String, String> querys = new HashMap<>();
            querys.put("b", "2");
            querys.put("a", "1");

            String answer = ArtemisHttpUtil.doPostStringArtemis(config,
                    Collections.singletonMap("http://", "/artemis/api/acs/v2/door/events"),
                    "{\"pageNo\":1}", querys, null, "application/json");

            assertEquals("{\"code\":\"0\"}", answer);
            Map<String, String> sign = SignUtil.serviceSign(seenPath[0], seenPath[1], seenHeaders, seenParams,
                    seenBody[0], "secret-of-the-consumer");
            assertEquals(sign.get("StringToSign"), seenHeaders.get("X-Ca-Signature"), sign.get("ServiceSignature"));
        } finally {
            server.stop(0);
        }
    }
}
