/*
 * Calls APIs through the gateway to check how it lets a consumer in. Covered are AK/SK signatures,
 * authorization that takes effect at once, OAuth2 tokens from two endpoints and the consumer's IP
 * and MAC whitelists. Each test makes its own API and consumer through GatewayTestBase, and the
 * backend echoes back what it received. Refusals are told apart by comparing the error code of the
 * answer with the ARTEMIS_NETFLIX_CORE codes.
 */
package com.hikvision.artemis.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.error.code.ErrorCode.ARTEMIS_NETFLIX_CORE;

import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * AK/SK signatures, authorization of a
 * consumer, OAuth2 tokens, MAC/IP whitelists.
 */
public class GatewayAuthTest extends GatewayTestBase {

    /**
     * A POST-to-POST API that requires authentication, whose backend path is /auth, as the path
     * checks below show.
     */
    private JSONObject authenticatedApi() {
        return api("auth", obj("httpMethod", "POST", "backendHttpMethod", "POST", "authenticationMode", true));
    }

    @Test
    public void akSkCallsAreCheckedAndAuthorizationTakesEffectAtOnce() throws Exception {
        JSONObject api = authenticatedApi();
        JSONObject c = consumer();
        String key = c.getString("appKey");
        String secret = c.getString("appSecret");

        // Before authorize the consumer is known but has no grant, so even a correct signature is
        // refused. Swapping these two steps would make the first assertion fail.
        assertEquals(ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_CONSUMER.getCode(), code(sdkPost(api, key, secret, "{}")));
        authorize(c, api);
        JSONObject echo = sdkPost(api, key, secret, "{\"a\":1}");
        // The echo shows that the gateway passed the caller's key on to the backend in x-ca-key.
        assertEquals(key, echo.getJSONObject("headers").getString("x-ca-key"));
        assertEquals("{\"a\":1}", echo.getString("body"));

        // Adding one character to the secret changes the signature.
        assertEquals(ARTEMIS_NETFLIX_CORE.INVALID_SIGNATURE.getCode(), code(sdkPost(api, key, secret + "x", "{}")));
        // Putting "0" in front of the key turns it into one no consumer owns.
        assertEquals(ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(), code(sdkPost(api, "0" + key, secret, "{}")));
        // With no headers at all, the missing key is reported before anything else.
        assertEquals(ARTEMIS_NETFLIX_CORE.APPKEY_IS_NULL.getCode(),
                code(call(HttpMethod.POST, api.getString("path"), new HttpHeaders(), "{}")));
        // A key without any signature headers.
        HttpHeaders unsigned = new HttpHeaders();
        unsigned.set("X-Ca-Key", key);
        assertEquals(ARTEMIS_NETFLIX_CORE.SIGNATURE_IS_NULL.getCode(),
                code(call(HttpMethod.POST, api.getString("path"), unsigned, "{}")));
        // The gateway's own rule (SignUtil) gives the same signature as the SDK.
        assertEquals(key, signedPost(api, c, "{}").getJSONObject("headers").getString("x-ca-key"));
    }

    /**
     * Tokens are fetched two ways: the standard client_credentials form on /oauth/token, and a GET
     * on /v3/oauth/token that names the consumer by an appkey header.
     */
    @Test
    public void oauth2TokensOfAConsumerPassTheGateway() {
        JSONObject api = authenticatedApi();
        JSONObject c = consumer();
        authorize(c, api);
        String key = c.getString("appKey");

        HttpHeaders form = new HttpHeaders();
        form.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        JSONObject token = JSON.parseObject(exchange(HttpMethod.POST, "/oauth/token", form,
                "grant_type=client_credentials&client_id=" + key + "&client_secret=" + c.getString("appSecret")).getBody());
        assertNotNull(token.getString("access_token"));

        HttpHeaders byKey = new HttpHeaders();
        byKey.set("appkey", key);
        JSONObject issued = JSON.parseObject(exchange(HttpMethod.GET, "/v3/oauth/token", byKey, null).getBody());
        String accessToken = issued.getJSONObject("data").getString("access_token");

        HttpHeaders withToken = new HttpHeaders();
        withToken.set("access_token", accessToken);
        // No signature is sent. The token alone stands for the consumer, and the backend still
        // receives the consumer's key.
        JSONObject echo = call(HttpMethod.POST, api.getString("path"), withToken, "{}");
        assertEquals(key, echo.getJSONObject("headers").getString("x-ca-key"));
        // A token from the form endpoint is also accepted as the access_token query parameter.
        assertEquals("/auth", call(HttpMethod.POST, api.getString("path") + "?access_token=" + token.getString("access_token"),
                new HttpHeaders(), "{}").getString("path"));

        // An altered token must be rejected rather than ignored.
        withToken.set("access_token", accessToken + "x");
        assertEquals(ARTEMIS_NETFLIX_CORE.TOKEN_AUTHENTICATION_FAILED_AUTHENTICATION_EXCEPTION.getCode(),
                code(call(HttpMethod.POST, api.getString("path"), withToken, "{}")));
    }

    @Test
    public void whitelistsRefuseClientsOutsideThem() throws Exception {
        JSONObject api = authenticatedApi();
        JSONObject c = consumer();
        authorize(c, api);
        v3("/v3/consumer/constraint/update", obj("consumerId", c.getLongValue("id"),
                "ipWhitelist", array(obj("start", "10.0.0.1", "end", "10.0.0.9")),
                "macWhitelist", array("AA-BB-CC-DD-EE-01")));

        assertEquals(ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_IP.getCode(), code(signedPost(api, c, "{}",
                "X-Forwarded-For", "10.0.1.5", "mac-list", "AA-BB-CC-DD-EE-01")));
        assertEquals(ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_MAC.getCode(), code(signedPost(api, c, "{}",
                "X-Forwarded-For", "10.0.0.5", "mac-list", "AA-BB-CC-DD-EE-02")));
        // When both values are allowed, the call reaches the backend.
        assertEquals("/auth", signedPost(api, c, "{}",
                "X-Forwarded-For", "10.0.0.5", "mac-list", "AA-BB-CC-DD-EE-01").getString("path"));
    }
}
