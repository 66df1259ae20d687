/*
 * Drives the /v3/consumer endpoints over HTTP: a consumer is created with one parameter, then
 * read, updated, searched, exported, imported, deleted, authorized for APIs and given whitelists.
 * Every change to a key or secret is checked from two sides. tokenStatus asks the gateway's own
 * /oauth/token endpoint, and token asks the /v3/oauth/token proxy, so each write is seen from the
 * management side and from the OAuth client side. Each test makes its own consumers, groups,
 * providers and APIs under unique names.
 */
package com.hikvision.artemis.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * /v3/consumer with its authorization and whitelist services, and the OAuth token proxy
 * (/v3/oauth/token) that answers for a consumer's OAuth2 client.
 */
public class ConsumerRestServiceTest extends ManagementApiTestBase {

    /**
     * Adds a consumer with a single parameter, region=north, and returns the add answer, which
     * carries id, appKey and appSecret.
     */
    private JSONObject newConsumer(String name) {
        return v3("/v3/consumer/add", obj("name", name, "description", "d",
                "consumerParams", Collections.singletonList(obj("name", "region", "value", "north", "description", "r"))));
    }

    private JSONObject consumer(long id) {
        return v3("/v3/consumer/search/id", obj("id", id));
    }

    /**
     * First page, up to 10 entries, of the APIs the consumer is authorized for; callers read its
     * total and list.
     */
    private JSONObject authorizedApis(long consumer) {
        return v3("/v3/consumer/authorization/authorized", obj("id", consumer, "pageNo", 1, "pageSize", 10));
    }

    /** GET /v3/oauth/token for the consumer with this appKey. */
    private JSONObject token(String appKey) {
        // The appKey goes in a header and the GET has no body.
        HttpHeaders headers = new HttpHeaders();
        headers.set("appkey", appKey);
        return JSON.parseObject(exchange(HttpMethod.GET, "/v3/oauth/token", headers, null).getBody());
    }

    /** The gateway's own token endpoint, asked with the client's credentials. */
    private int tokenStatus(String appKey, String appSecret) {
        // A refused client gets 401 with a challenge, which a streamed request cannot take.
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // With output streaming off, the request is buffered, so a 401 challenge can be read back.
        // Reusing rest's error handler makes a 401 come back as a status to compare, since the
        // tests assert 401 through getStatusCodeValue.
        factory.setOutputStreaming(false);
        RestTemplate client = new RestTemplate(factory);
        client.setErrorHandler(rest.getErrorHandler());
        // The credentials go in the query string of a bodyless POST, and only the HTTP status is
        // returned.
        return client.exchange(BASE + "/oauth/token?client_id=" + appKey + "&client_secret=" + appSecret,
                HttpMethod.POST, null, String.class).getStatusCodeValue();
    }

    @Test
    public void addMakesKeysKeepsParametersAndRegistersTheOAuthClient() {
        String name = unique("mgc");
        JSONObject added = newConsumer(name);
        // A generated appKey is eight digits and the appSecret twenty characters. The secret read
        // back equals the one add returned.
        assertTrue(added.getString("appKey").matches("\\d{8}"));
        assertEquals(20, added.getString("appSecret").length());
        JSONObject read = consumer(added.getLongValue("id"));
        assertEquals("north", read.getJSONArray("consumerParams").getJSONObject(0).getString("value"));
        assertEquals(added.getString("appSecret"), read.getString("appSecret"));

        // Both token paths accept the new client at once, while the proxy answers an unknown key
        // with an error code.
        assertEquals(200, tokenStatus(added.getString("appKey"), added.getString("appSecret")));
        JSONObject token = token(added.getString("appKey"));
        assertCode("0", token);
        assertEquals("bearer", token.getJSONObject("data").getString("token_type"));
        assertCode("0x02401001", token(unique("nokey")));

        // A second add with the same name gets a clash code, and a blank name is refused.
        assertCode("0x02401a31", call("/v3/consumer/add", obj("name", name)));
        assertRefused(post("/v3/consumer/add", json(obj("name", " "))));
    }

    @Test
    public void updateAndResetSecretReachTheOAuthClient() {
        JSONObject added = newConsumer(unique("mgc"));
        long id = added.getLongValue("id");
        String other = unique("mgc");
        newConsumer(other);
        String renamed = unique("mgc");
        // Update replaces consumerParams as a whole: the region entry gives way to a single zone
        // entry, so the size stays 1.
        ok("/v3/consumer/update", obj("id", id, "name", renamed, "description", "changed",
                "consumerParams", Collections.singletonList(obj("name", "zone", "value", "z1", "description", "z"))));
        JSONObject read = consumer(id);
        assertEquals(renamed, read.getString("name"));
        assertEquals("changed", read.getString("description"));
        assertEquals("zone", read.getJSONArray("consumerParams").getJSONObject(0).getString("name"));
        assertEquals(1, read.getJSONArray("consumerParams").size());
        assertCode("0x02401a31", call("/v3/consumer/update", obj("id", id, "name", other)));
        assertCode("0x02401a30", call("/v3/consumer/update", obj("id", UNKNOWN, "name", unique("mgc"))));

        // The reset must reach the OAuth client: the old secret now gets 401 and the new one gets
        // 200.
        ok("/v3/consumer/reset/appSecret", obj("id", id));
        String secret = consumer(id).getString("appSecret");
        assertNotEquals(added.getString("appSecret"), secret);
        assertEquals(401, tokenStatus(added.getString("appKey"), added.getString("appSecret")));
        assertEquals(200, tokenStatus(added.getString("appKey"), secret));
        assertCode("0", token(added.getString("appKey")));
        assertCode("0x02401a30", call("/v3/consumer/reset/appSecret", obj("id", UNKNOWN)));
    }

    @Test
    public void searchByConditionFuzzyNameFuzzyAppKeyAndId() {
        String stem = unique("mgc");
        JSONObject a = newConsumer(stem + "a");
        newConsumer(stem + "b");
        // Two consumers share the stem, so page 2 of size 1 holds one entry while the total counts
        // both. Adding the appKey condition narrows the total to one.
        JSONObject page = v3("/v3/consumer/search/condition", obj("pageNo", 2, "pageSize", 1, "name", stem));
        assertEquals(2, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("list").size());
        assertEquals(1, v3("/v3/consumer/search/condition", obj("pageNo", 1, "pageSize", 5, "name", stem,
                "appKey", a.getString("appKey"))).getIntValue("total"));
        assertEquals(2, v3("/v3/consumer/search/fuzzy/name", obj("keyword", stem)).getIntValue("total"));
        JSONArray byKey = v3("/v3/consumer/search/fuzzy/appkey", obj("keyword", a.getString("appKey"))).getJSONArray("list");
        assertEquals(stem + "a", byKey.getJSONObject(0).getString("name"));
        assertCode("0x02401a30", call("/v3/consumer/search/id", obj("id", UNKNOWN)));
    }

    @Test
    public void exportAndImportKeepKeysAndParameters() {
        JSONObject added = newConsumer(unique("mgc"));
        ResponseEntity<String> exported = post("/v3/consumer/export", json(Collections.singletonList(added.getLongValue("id"))));
        assertEquals("attachment;filename=consumer.json", exported.getHeaders().getFirst("Content-Disposition"));
        JSONArray file = JSON.parseArray(exported.getBody());
        assertEquals(1, file.size());
        assertEquals(added.getString("appKey"), file.getJSONObject(0).getString("appKey"));
        // The exported entry keeps appKey and appSecret but has no id.
        assertNull(file.getJSONObject(0).get("id"));

        // Importing the unchanged file clashes with the consumer it came from, so the entry is
        // given a new name and appKey before the second import.
        assertCode("0x02401a32", JSON.parseObject(upload("/v3/consumer/import", "file", "consumer.json",
                exported.getBody().getBytes(StandardCharsets.UTF_8)).getBody()));
        String name = unique("mgc");
        // The remainder modulo 100000000 has at most eight digits; for example, 123456789012 %
        // 100000000 = 56789012. A small remainder gives fewer digits.
        String appKey = String.valueOf(System.nanoTime() % 100000000L);
        file.getJSONObject(0).fluentPut("name", name).fluentPut("appKey", appKey);
        assertCode("0", JSON.parseObject(upload("/v3/consumer/import", "file", "consumer.json",
                file.toJSONString().getBytes(StandardCharsets.UTF_8)).getBody()));
        JSONObject imported = v3("/v3/consumer/search/fuzzy/name", obj("keyword", name))
                .getJSONArray("list").getJSONObject(0);
        assertEquals(appKey, imported.getString("appKey"));
        assertEquals(added.getString("appSecret"), imported.getString("appSecret"));
        assertEquals("north", imported.getJSONArray("consumerParams").getJSONObject(0).getString("value"));
        // The imported consumer keeps the exported secret, and its OAuth client accepts that
        // secret together with the new appKey.
        assertEquals(200, tokenStatus(appKey, added.getString("appSecret")));

        // A .yaml file name is refused, while a .json file that is not JSON gets an answer code.
        assertRefused(upload("/v3/consumer/import", "file", "consumer.yaml", "[]".getBytes(StandardCharsets.UTF_8)));
        assertCode("0x02401a33", JSON.parseObject(upload("/v3/consumer/import", "file", "consumer.json",
                "not json".getBytes(StandardCharsets.UTF_8)).getBody()));
        // An empty id list exports every consumer, so at least the two from this test, the added
        // one and the imported one.
        assertTrue(JSON.parseArray(post("/v3/consumer/export", "[]").getBody()).size() >= 2);
    }

    @Test
    public void deleteRemovesTheConsumerAndItsOAuthClient() {
        JSONObject added = newConsumer(unique("mgc"));
        ok("/v3/consumer/delete", Collections.singletonList(added.getLongValue("id")));
        assertCode("0x02401a30", call("/v3/consumer/search/id", obj("id", added.getLongValue("id"))));
        // Deleting the consumer also removes its OAuth client, so the old credentials get 401.
        assertEquals(401, tokenStatus(added.getString("appKey"), added.getString("appSecret")));
        assertRefused(post("/v3/consumer/delete", "[]"));
    }

    @Test
    public void authorizeRevokeReplaceAndListApis() {
        long consumer = newConsumer(unique("mgc")).getLongValue("id");
        long group = newGroup(unique("mgg"), 0);
        long provider = newProvider(unique("mgp"), "127.0.0.1:18002");
        long a = newApi(unique("mgapi"), group, provider);
        long b = newApi(unique("mgapi"), group, provider);
        long c = newApi(unique("mgapi"), group, provider);

        // a and b are authorized. The unauthorized page uses size 1 because only one list entry
        // and the total are needed.
        ok("/v3/consumer/authorization/authorize", obj("consumerId", consumer, "apiIds", Arrays.asList(a, b)));
        JSONObject authorized = authorizedApis(consumer);
        assertEquals(2, authorized.getIntValue("total"));
        assertEquals(group, authorized.getJSONArray("list").getJSONObject(0).getJSONObject("group").getLongValue("id"));
        JSONObject unauthorized = v3("/v3/consumer/authorization/unauthorized", obj("id", consumer, "pageNo", 1,
                "pageSize", 1));
        assertEquals(1, unauthorized.getJSONArray("list").size());
        long total = unauthorized.getLongValue("total");

        ok("/v3/consumer/authorization/revoke", obj("consumerId", consumer, "apiIds", Collections.singletonList(a)));
        assertEquals(1, authorizedApis(consumer).getIntValue("total"));
        // Revoking a moves it back to the unauthorized side, so that total grows by exactly one.
        assertEquals(total + 1, v3("/v3/consumer/authorization/unauthorized", obj("id", consumer, "pageNo", 1,
                "pageSize", 1)).getLongValue("total"));

        // authorization/update replaces the whole set: afterwards only c remains, and an update
        // without apiIds leaves none.
        ok("/v3/consumer/authorization/update", obj("consumerId", consumer, "apiIds", Collections.singletonList(c)));
        JSONArray list = authorizedApis(consumer).getJSONArray("list");
        assertEquals(1, list.size());
        assertEquals(c, list.getJSONObject(0).getLongValue("id"));
        ok("/v3/consumer/authorization/update", obj("consumerId", consumer));
        assertEquals(0, authorizedApis(consumer).getIntValue("total"));

        // An unknown consumer gets the same code on authorize and on the unauthorized listing, and
        // a body without consumerId is refused.
        assertCode("0x02401a30", call("/v3/consumer/authorization/authorize", obj("consumerId", UNKNOWN,
                "apiIds", Collections.singletonList(a))));
        assertCode("0x02401a30", call("/v3/consumer/authorization/unauthorized", obj("id", UNKNOWN, "pageNo", 1,
                "pageSize", 1)));
        assertRefused(post("/v3/consumer/authorization/authorize", json(obj("apiIds", Collections.singletonList(a)))));
    }

    @Test
    public void whitelistUpdateAndSearch() {
        long consumer = newConsumer(unique("mgc")).getLongValue("id");
        // Two IP ranges are sent, the second a single address with start equal to end, plus one
        // MAC. They read back in the order sent.
        ok("/v3/consumer/constraint/update", obj("consumerId", consumer,
                "ipWhitelist", Arrays.asList(obj("start", "10.0.0.1", "end", "10.0.0.9"), obj("start", "10.1.0.1", "end", "10.1.0.1")),
                "macWhitelist", Collections.singletonList("16-23-5C-90-4B-34")));
        JSONObject read = v3("/v3/consumer/constraint/search/id", obj("id", consumer));
        assertEquals("10.0.0.9", read.getJSONArray("ipWhitelist").getJSONObject(0).getString("end"));
        assertEquals("10.1.0.1", read.getJSONArray("ipWhitelist").getJSONObject(1).getString("start"));
        assertEquals("16-23-5C-90-4B-34", read.getJSONArray("macWhitelist").getString(0));

        // An update carrying no lists clears the whitelist, so ipWhitelist comes back absent.
        ok("/v3/consumer/constraint/update", obj("consumerId", consumer));
        read = v3("/v3/consumer/constraint/search/id", obj("id", consumer));
        assertNull(read.get("ipWhitelist"));
        assertRefused(post("/v3/consumer/constraint/update", json(obj("consumerId", consumer,
                "ipWhitelist", Collections.singletonList(obj("start", "10.0.0.300", "end", "10.0.0.9"))))));
        assertCode("0x02401a30", call("/v3/consumer/constraint/update", obj("consumerId", UNKNOWN)));
    }
}
