package com.hikvision.artemis.sdk.kafka.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 图片代理：turns a picture URL into a link through the nginx picture proxy, the same link form
 * the portal builds: {@code <proxy address>/ngx/proxy?i=<Base64 of the UTF-8 URL>}.
 * </p>
 * The proxy address ({@code scheme://ip:port}, e.g. {@code https://10.0.0.5:443}) comes from the
 * system property {@code kafka.nginx.proxy.address}, which the application using this library
 * sets (e.g. {@code -Dkafka.nginx.proxy.address=...} or {@code System.setProperty}). It is read
 * on every call; while it is unset or blank, URLs are returned unchanged (direct links), as the
 * portal does without a proxy address.
 */
public final class ProxyUtils {

    private static final String PROXY_ADDRESS_PROPERTY = "kafka.nginx.proxy.address";

    private static final String PROXY_PATH = "/ngx/proxy?i=";

    private ProxyUtils() {
    }

    public static String convertToNginxUrl(String url) {
        String address = System.getProperty(PROXY_ADDRESS_PROPERTY);
        if (url == null || StringUtils.isBlank(address)) {
            return url;
        }
        return StringUtils.removeEnd(address.trim(), "/") + PROXY_PATH
                + Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }
}
