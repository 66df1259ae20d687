package com.hikvision.artemis.zuul.sign;

import com.hikvision.artemis.constants.SystemHeader;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The gateway's AK/SK signature rule. The string to sign is made of these lines, joined by "\n":
 * <ol>
 * <li>the HTTP method, upper case;</li>
 * <li>the values of the headers Accept, Content-MD5, Content-Type and Date, each on its own line
 * (an empty line when the header is absent);</li>
 * <li>for each header named in X-Ca-Signature-Headers (comma separated), sorted by lower-case
 * name: {@code name:value} with the lower-case name (X-Ca-Signature and X-Ca-Signature-Headers
 * themselves are skipped);</li>
 * <li>the request path, followed, when there are query or form parameters, by "?" and
 * {@code name=value} pairs sorted by name and joined by "&amp;" (no URL encoding).</li>
 * </ol>
 * The signature is the Base64 of its HMAC-SHA256 with the consumer's appSecret (UTF-8). Header
 * names are matched without regard to case. The body enters only through the Content-MD5 header
 * the client sent.
 */
public final class SignUtil {

    private static final String SERVICE_SIGNATURE = "ServiceSignature";

    private static final String STRING_TO_SIGN = "StringToSign";

    private static final String[] CONTENT_HEADERS = {"Accept", "Content-MD5", "Content-Type", "Date"};

    private SignUtil() {
    }

    /**
     * @param uri       request path as received (with the context path)
     * @param method    HTTP method
     * @param headers   request headers (one value each)
     * @param params    query and form parameters; a value is a String or a String[] (its first
     *                  element counts)
     * @param body      request body (not signed itself, see above)
     * @param appSecret the consumer's secret
     * @return the signature under {@value #SERVICE_SIGNATURE}, the signed text under
     * {@value #STRING_TO_SIGN}
     */
    public static Map<String, String> serviceSign(String uri, String method, Map<String, String> headers,
                                                  Map<String, Object> params, byte[] body, String appSecret)
            throws Exception {
        if (appSecret == null) {
            throw new IllegalArgumentException("appSecret is null");
        }
        Map<String, String> caseless = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null) {
                    caseless.put(e.getKey(), e.getValue());
                }
            }
        }

        StringBuilder toSign = new StringBuilder();
        toSign.append(method == null ? "" : method.toUpperCase()).append('\n');
        for (String name : CONTENT_HEADERS) {
            toSign.append(valueOf(caseless.get(name))).append('\n');
        }

        String signedHeaderNames = caseless.get(SystemHeader.X_CA_SIGNATURE_HEADERS);
        if (signedHeaderNames != null) {
            TreeSet<String> names = new TreeSet<>();
            for (String name : signedHeaderNames.split(",")) {
                String n = name.trim().toLowerCase();
                if (!n.isEmpty() && !n.equalsIgnoreCase(SystemHeader.X_CA_SIGNATURE)
                        && !n.equalsIgnoreCase(SystemHeader.X_CA_SIGNATURE_HEADERS)) {
                    names.add(n);
                }
            }
            for (String name : names) {
                toSign.append(name).append(':').append(valueOf(caseless.get(name))).append('\n');
            }
        }

        toSign.append(uri == null ? "" : uri);
        if (params != null && !params.isEmpty()) {
            Map<String, String> sorted = new TreeMap<>();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null) {
                    sorted.put(e.getKey(), paramValue(e.getValue()));
                }
            }
            char separator = '?';
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                toSign.append(separator).append(e.getKey()).append('=').append(e.getValue());
                separator = '&';
            }
        }

        String stringToSign = toSign.toString();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));

        Map<String, String> result = new HashMap<>();
        result.put(SERVICE_SIGNATURE, signature);
        result.put(STRING_TO_SIGN, stringToSign);
        return result;
    }

    private static String paramValue(Object value) {
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return values.length == 0 || values[0] == null ? "" : values[0];
        }
        return value == null ? "" : value.toString();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
