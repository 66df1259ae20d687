/*
 * Stand-in for the gateway's HTTP client SDK (com.hikvision.artemis.sdk), which no registry
 * serves. POSTs a body to the gateway, signed for its AK/SK check, and returns the answer's body.
 *
 * Signature (the gateway's rule, written here independently of the gateway's code): HMAC-SHA256
 * with the appSecret, Base64, over the lines
 *   POST / Accept / Content-MD5 / Content-Type / Date (empty when absent)
 *   then "name:value" of each header named in X-Ca-Signature-Headers, sorted by (lower-case) name
 *   then the path, with "?" and the query parameters sorted by name ("a=1&b=2") if there are any.
 * The signed headers are x-ca-key, x-ca-nonce and x-ca-timestamp.
 *
 * TLS: this stand-in trusts every server certificate and host name (the gateway's TLS front uses
 * a self-signed certificate here). Do not use it against hosts you do not control.
 */
package com.hikvision.artemis.sdk;

import com.hikvision.artemis.sdk.config.ArtemisConfig;
import com.hikvision.artemis.sdk.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class ArtemisHttpUtil {

    private static final String SIGNED_HEADERS = "x-ca-key,x-ca-nonce,x-ca-timestamp";

    private static volatile SSLSocketFactory trustAllSocketFactory;

    private ArtemisHttpUtil() {
    }

    /** As the six-argument form, with the config set by ArtemisConfig.setDefault. */
    public static String doPostStringArtemis(Map<String, String> path, String body, Map<String, String> querys,
                                             String accept, String contentType) {
        return doPostStringArtemis(ArtemisConfig.getDefault(), path, body, querys, accept, contentType);
    }

    /**
     * POSTs body to the gateway config.getHost() and returns the answer's body (never null).
     *
     * @param path        one entry: the scheme ("https://") mapped to the path ("/artemis/api/...")
     * @param querys      query parameters, or null
     * @param accept      Accept header, or null for any
     * @param contentType Content-Type header, or null for application/json
     * @throws RuntimeException when the call fails or the answer is an error without a body
     */
    public static String doPostStringArtemis(ArtemisConfig config, Map<String, String> path, String body,
                                             Map<String, String> querys, String accept, String contentType) {
        if (config == null || isBlank(config.getHost()) || config.getAppKey() == null || config.getAppSecret() == null) {
            throw new IllegalArgumentException("ArtemisConfig with host, appKey and appSecret is required");
        }
        if (path == null || path.size() != 1) {
            throw new IllegalArgumentException("path must hold exactly one scheme -> path entry");
        }
        Map.Entry<String, String> target = path.entrySet().iterator().next();
        String scheme = target.getKey();
        String uriPath = target.getValue();
        Map<String, String> sortedQuerys = new TreeMap<>();
        if (querys != null) {
            for (Map.Entry<String, String> e : querys.entrySet()) {
                if (e.getKey() != null) {
                    sortedQuerys.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        String acceptValue = accept == null ? "*/*" : accept;
        String contentTypeValue = contentType == null ? "application/json" : contentType;
        String contentMd5 = body == null ? "" : base64(digest("MD5", content));
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();

        Map<String, String> signedHeaders = new TreeMap<>();
        signedHeaders.put("x-ca-key", config.getAppKey());
        signedHeaders.put("x-ca-nonce", nonce);
        signedHeaders.put("x-ca-timestamp", timestamp);
        StringBuilder toSign = new StringBuilder();
        toSign.append("POST").append('\n')
                .append(acceptValue).append('\n')
                .append(contentMd5).append('\n')
                .append(contentTypeValue).append('\n')
                .append('\n'); // no Date header is sent
        for (Map.Entry<String, String> h : signedHeaders.entrySet()) {
            toSign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        toSign.append(uriPath);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> q : sortedQuerys.entrySet()) {
            toSign.append(query.length() == 0 ? '?' : '&').append(q.getKey()).append('=').append(q.getValue());
            query.append(query.length() == 0 ? '?' : '&').append(encode(q.getKey())).append('=').append(encode(q.getValue()));
        }
        String signature = base64(hmacSha256(config.getAppSecret(), toSign.toString()));

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(scheme + config.getHost() + uriPath + query).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(trustAllSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier((hostname, session) -> true);
            }
            connection.setConnectTimeout(Constants.DEFAULT_TIMEOUT);
            connection.setReadTimeout(Constants.SOCKET_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", acceptValue);
            connection.setRequestProperty("Content-Type", contentTypeValue);
            if (body != null) {
                connection.setRequestProperty("Content-MD5", contentMd5);
            }
            connection.setRequestProperty("X-Ca-Key", config.getAppKey());
            connection.setRequestProperty("X-Ca-Nonce", nonce);
            connection.setRequestProperty("X-Ca-Timestamp", timestamp);
            connection.setRequestProperty("X-Ca-Signature-Headers", SIGNED_HEADERS);
            connection.setRequestProperty("X-Ca-Signature", signature);
            connection.setFixedLengthStreamingMode(content.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String answer = in == null ? "" : readUtf8(in);
            if (status >= 400 && answer.isEmpty()) {
                throw new RuntimeException("HTTP " + status + " from " + scheme + config.getHost() + uriPath);
            }
            return answer;
        } catch (IOException e) {
            throw new RuntimeException("call to " + scheme + config.getHost() + uriPath + " failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readUtf8(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static SSLSocketFactory trustAllSocketFactory() {
        if (trustAllSocketFactory == null) {
            TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                trustAllSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("TLS is not available", e);
            }
        }
        return trustAllSocketFactory;
    }

    private static byte[] hmacSha256(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(algorithm + " is not available", e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
