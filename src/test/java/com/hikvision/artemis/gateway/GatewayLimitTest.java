/*
 * Checks the gateway's two limits: per-consumer call quotas from policies, and an API's qps rate.
 * The quota test reads the policy counters' expiry times straight from Redis. The qps tests first
 * wait for the first instance count, because that event rebuilds every bucket and could reset a
 * rate in the middle of a test. One qps test sets the ratelimiter service's instanceCount to -1,
 * to imitate the state before that event. It then publishes on ratelimiter_topic and restores the
 * real count afterwards.
 */
package com.hikvision.artemis.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.hikvision.artemis.PortalTestSupport;
import com.hikvision.artemis.error.code.ErrorCode.ARTEMIS_NETFLIX_CORE;
import com.hikvision.artemis.qps.RateQps;
import com.hikvision.artemis.ratelimiter.service.RatelimiterService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Call quotas of a policy (RedisCustomerRatelimiter) and an API's qps
 * (RateQps).
 */
public class GatewayLimitTest extends GatewayTestBase {

    /**
     * Used to publish qps changes on ratelimiter_topic.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * Reads the remaining lifetime of the policy counter keys.
     */
    @Autowired
    private StringRedisTemplate strings;

    /**
     * Gives direct access to each API's qps bucket, which is looked up by API id.
     */
    @Autowired
    private RateQps rateQps;

    /**
     * The proxy is unwrapped later so its instanceCount field can be read and set.
     */
    @Autowired
    private RatelimiterService ratelimiterService;

    @Test
    public void policyRefusesCallsPastItsQuotaInItsWindow() {
        JSONObject api = api("policy", obj("httpMethod", "POST", "backendHttpMethod", "POST", "authenticationMode", true));
        JSONObject c = consumer();
        authorize(c, api);
        // Type 0 is the per-minute quota of 5 and type 2 the per-day quota of 2, which match the
        // "min" and "day" counters and the refusal message below.
        long perMinute = v3("/v3/policy/add", obj("name", unique("gwpm"), "type", 0, "quota", 5)).getLongValue("id");
        long perDay = v3("/v3/policy/add", obj("name", unique("gwpd"), "type", 2, "quota", 2)).getLongValue("id");
        v3("/v3/policy/apply", obj("consumerId", c.getLongValue("id"),
                "apiIds", array(api.getLongValue("id")), "policyIds", array(perMinute, perDay)));

        String key = c.getString("appKey");
        String secret = c.getString("appSecret");
        assertEquals("/policy", sdkPost(api, key, secret, "{}").getString("path"));
        assertEquals("/policy", sdkPost(api, key, secret, "{}").getString("path"));
        // The third call is refused: the daily quota of 2 runs out before the minute quota of 5.
        JSONObject refused = sdkPost(api, key, secret, "{}");
        assertEquals(ARTEMIS_NETFLIX_CORE.LIMITED_CALLNUM.getCode(), code(refused));
        // The message names both quotas, the minute quota first.
        assertEquals("Limited number of calls 5 times in minutes and 2 times in days.", refused.getString("msg"));

        // Counters are keyed by consumer id and API id, and end in "min" or "day".
        String counters = "artemis:policy:" + c.getLongValue("id") + ":" + api.getLongValue("id") + ":";
        long minuteLeft = strings.getExpire(counters + "min", TimeUnit.SECONDS);
        long dayLeft = strings.getExpire(counters + "day", TimeUnit.SECONDS);
        // The minute counter expires within its 60 s window.
        assertTrue(minuteLeft > 0 && minuteLeft <= 60);
        // More than an hour left means the day counter got a window of up to a day, not the minute
        // counter's.
        assertTrue(dayLeft > 3600 && dayLeft <= 86400);
    }

    @Test
    public void qpsRefusesCallsPastTheApisRate() throws Exception {
        // Waiting here keeps the start-up rebuild of all buckets from resetting this API's rate
        // while the test runs.
        awaitFirstInstanceCount();
        // One call in 100 s: however slow the calls, only the first falls within the rate.
        JSONObject api = api("qps", obj("qps", 0.01));
        // The first call fits the rate, and the three that follow right after are refused.
        assertEquals("/qps", get(api, "qps", null).getString("path"));
        for (int i = 0; i < 3; i++) {
            assertEquals(ARTEMIS_NETFLIX_CORE.CALL_EXCEED_LIMITS.getCode(), code(get(api, "qps", null)));
        }
    }

    /**
     * Before the first instance-count event (the first seconds after start-up) a node of profile
     * cluster still applies the qps that another node publishes on ratelimiter_topic.
     */
    @Test
    public void qpsFromRatelimiterTopicAppliesBeforeTheFirstInstanceCountEvent() throws Exception {
        // The wait must end before the field is overwritten, or the real first count could arrive
        // later and rebuild the buckets.
        Object service = awaitFirstInstanceCount();
        // Starts at a rate of 1000, so reaching 0.01 can only come from the published message.
        JSONObject api = api("qps", obj("qps", 1000));
        // The bucket key is the API id as a string.
        String bucket = api.getString("id");
        Object counted = ReflectionTestUtils.getField(service, "instanceCount");
        // A value of -1 imitates the state before the first count, which is the case this test
        // covers.
        ReflectionTestUtils.setField(service, "instanceCount", -1);
        try {
            // What ApiInfoServiceImpl publishes in profile cluster when the API's qps becomes 0.01.
            redisTemplate.convertAndSend("ratelimiter_topic", JSON.toJSONString(ImmutableMap.of("operate", "saveOrUpdate",
                    "data", ImmutableMap.of("apiId", api.getLongValue("id"), "qps", 0.01D))));
            // The message is handled asynchronously, so the test polls until the bucket shows the
            // new rate.
            PortalTestSupport.await("the published qps", () -> rateQps.getBucket(bucket).getRate() == 0.01D);
        } finally {
            // Restored in finally so that later tests see the real count even if the wait fails.
            ReflectionTestUtils.setField(service, "instanceCount", counted);
        }
        assertEquals(0.01D, rateQps.getBucket(bucket).getRate(), 0.0D);
        // At 0.01 qps the first call passes and the next is refused, as in the qps test above.
        assertEquals("/qps", get(api, "qps", null).getString("path"));
        assertEquals(ARTEMIS_NETFLIX_CORE.CALL_EXCEED_LIMITS.getCode(), code(get(api, "qps", null)));
    }

    /**
     * RedisQpsRegister's first count (at start-up) rebuilds every bucket; later beats publish only
     * a changed count, so once it has arrived no refresh runs under a test. Returns the service.
     */
    private Object awaitFirstInstanceCount() throws Exception {
        // Unwraps the Spring proxy so that the fields of the real object can be reached.
        Object service = AopTestUtils.getTargetObject(ratelimiterService);
        // Any count above zero means the first event has arrived.
        PortalTestSupport.await("the first instance count",
                () -> (Integer) ReflectionTestUtils.getField(service, "instanceCount") > 0);
        return service;
    }
}
