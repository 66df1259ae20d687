/*
 * Exercises the policy and call-statistic management endpoints end to end through the helpers
 * inherited from ManagementApiTestBase. Policies are created, renamed, searched by name stem and
 * type, and applied to one API that a consumer is authorized for. They are then deleted, which
 * also clears that application. Statistic records are written straight through CallStatisticDao
 * and then looked up through the filter and id endpoints. A raw JdbcTemplate insert adds a second
 * parameter row to check that a record is not counted twice. Every name comes from unique, so
 * records from other runs or tests do not fall into the counts.
 */
package com.hikvision.artemis.rest;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.statistics.dao.CallStatisticDao;
import com.hikvision.artemis.statistics.model.CallParam;
import com.hikvision.artemis.statistics.model.CallStatistic;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** /v3/policy (rate limits applied to a consumer's APIs) and /v3/statistic (call records). */
public class PolicyStatisticRestServiceTest extends ManagementApiTestBase {

    /**
     * Used only by the statistic test, to insert a call_param row beside the one the DAO wrote.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Writes a record directly, so the filter endpoint is checked against what the repository
     * stores rather than against what a REST call would create.
     */
    @Autowired
    private CallStatisticDao callStatisticDao;

    /**
     * Creates a type 1 policy with quota 100 and returns its id. The add-and-update test relies on
     * these defaults when it reads quota 100 and later counts type 0 policies.
     */
    private long newPolicy(String name) {
        return v3("/v3/policy/add", obj("name", name, "type", 1, "quota", 100)).getLongValue("id");
    }

    private JSONObject policy(long id) {
        return v3("/v3/policy/search/id", obj("id", id));
    }

    /**
     * The rename and the collision checks depend on one another: policy id ends up named stem+"b",
     * and the second policy takes stem+"c".
     */
    @Test
    public void policyAddUpdateAndSearch() {
        String stem = unique("mgpol");
        long id = newPolicy(stem + "a");
        JSONObject read = policy(id);
        assertEquals(stem + "a", read.getString("name"));
        assertEquals(100, read.getIntValue("quota"));
        // Changes all three fields at once, so the read-back proves that each one is stored and
        // none is kept from the old row.
        ok("/v3/policy/update", obj("id", id, "name", stem + "b", "type", 0, "quota", 5));
        read = policy(id);
        assertEquals(stem + "b", read.getString("name"));
        assertEquals(0, read.getIntValue("type"));
        assertEquals(5, read.getIntValue("quota"));
        newPolicy(stem + "c");
        // After the rename the stem matches stem+"b" and stem+"c", giving a total of 2. Adding
        // type 0 leaves only the updated policy, because newPolicy makes type 1.
        assertEquals(2, v3("/v3/policy/search/condition", obj("pageNo", 1, "pageSize", 5, "name", stem)).getIntValue("total"));
        assertEquals(1, v3("/v3/policy/search/condition", obj("pageNo", 1, "pageSize", 5, "name", stem, "type", 0))
                .getIntValue("total"));

        // stem+"c" is already taken by the policy from the previous step, so adding it again and
        // renaming policy id to it must both fail with the same code.
        assertCode("0x02401a41", call("/v3/policy/add", obj("name", stem + "c", "type", 1, "quota", 1)));
        assertCode("0x02401a41", call("/v3/policy/update", obj("id", id, "name", stem + "c", "type", 1, "quota", 1)));
        // An id that matches no policy gets a code of its own, distinct from the name collision
        // above.
        assertCode("0x02401a40", call("/v3/policy/search/id", obj("id", UNKNOWN)));
        // Type 3 and an empty name are both refused as invalid requests, each with a fresh or
        // blank name, so no collision can explain the refusal.
        assertRefused(post("/v3/policy/add", json(obj("name", unique("mgpol"), "type", 3, "quota", 1))));
        assertRefused(post("/v3/policy/add", json(obj("name", "", "type", 1, "quota", 1))));
    }

    @Test
    public void applyToConsumerApisSearchByApiAndDelete() {
        // Builds a consumer, an API in a new group and provider, and an authorization of that
        // consumer for that API. The policy is then applied to exactly that consumer-API pair.
        long consumer = v3("/v3/consumer/add", obj("name", unique("mgc"))).getLongValue("id");
        long api = newApi(unique("mgapi"), newGroup(unique("mgg"), 0), newProvider(unique("mgp"), "127.0.0.1:18002"));
        ok("/v3/consumer/authorization/authorize", obj("consumerId", consumer, "apiIds", Collections.singletonList(api)));
        long policy = newPolicy(unique("mgpol"));

        ok("/v3/policy/apply", obj("consumerId", consumer, "apiIds", Collections.singletonList(api),
                "policyIds", Collections.singletonList(policy)));
        // Lists the policies applied to one consumer-API pair. Exactly the one applied policy must
        // come back.
        JSONArray applied = v3("/v3/policy/search/api", obj("consumerId", consumer, "apiId", api)).getJSONArray("list");
        assertEquals(1, applied.size());
        assertEquals(policy, applied.getJSONObject(0).getLongValue("id"));
        // An unknown consumer and an unknown policy id are reported with different codes, so a
        // maintainer can tell which side of the apply failed.
        assertCode("0x02401a30", call("/v3/policy/apply", obj("consumerId", UNKNOWN,
                "apiIds", Collections.singletonList(api), "policyIds", Collections.singletonList(policy))));
        assertCode("0x02401a40", call("/v3/policy/apply", obj("consumerId", consumer,
                "apiIds", Collections.singletonList(api), "policyIds", Collections.singletonList(UNKNOWN))));
        // An empty apiIds list with no policyIds is refused outright.
        assertRefused(post("/v3/policy/apply", json(obj("consumerId", consumer, "apiIds", Collections.emptyList()))));

        // Delete takes a bare JSON array of ids, not an object.
        ok("/v3/policy/delete", Collections.singletonList(policy));
        assertCode("0x02401a40", call("/v3/policy/search/id", obj("id", policy)));
        // A total of 0 for the pair shows that deleting a policy also removes its application to
        // the consumer's API.
        assertEquals(0, v3("/v3/policy/search/api", obj("consumerId", consumer, "apiId", api)).getIntValue("total"));
    }

    /**
     * Returns only the page list. Callers that need the total call the endpoint themselves, as the
     * last step of the statistic test does.
     */
    private JSONArray filter(JSONObject condition) {
        return v3("/v3/statistic/filter", condition).getJSONArray("list");
    }

    /** A record written by JdbcCallStatisticRepo is found by CallStatisticService's filter. */
    @Test
    public void statisticWrittenByTheJdbcRepositoryIsFoundByFilterAndId() {
        // Unique API and consumer names make this record the only possible match for every filter
        // below.
        String api = unique("mgstat");
        String consumer = unique("mgcons");
        CallStatistic record = new CallStatistic();
        record.setApiName(api);
        record.setConsumerName(consumer);
        record.setClientAddr("127.0.0.9");
        record.setResponseTime(12L);
        record.setStatus(1);
        record.setTime(new Date());
        // Mixed-case response text. The later filter on "hello world" matches it, so the response
        // condition ignores case.
        record.setResponse("{\"greeting\":\"Hello World\"}");
        record.setResponseType("application/json");
        CallParam param = new CallParam();
        param.setParamName("q");
        param.setParamPos("Query");
        param.setParamType("string");
        // The value embeds the unique API name, so a paramValue filter can single out this record.
        param.setParamValue("needle-" + api);
        record.setCallParams(new HashSet<>(Collections.singleton(param)));
        // Saving sets the record's id; the filter and id lookups below compare against
        // record.getId().
        callStatisticDao.batchSaveCallStatistic(Collections.singletonList(record));

        long now = System.currentTimeMillis();
        // A window from one hour before to one hour after now covers the record's time. The
        // upper-cased apiName still matches, so the API-name filter ignores case.
        JSONObject condition = obj("pageNo", 1, "pageSize", 5, "apiName", api.toUpperCase(),
                "startTime", iso(now - 3600000L), "endTime", iso(now + 3600000L));
        JSONArray list = filter(condition);
        assertEquals(1, list.size());
        // The response carries the id as a string, so both sides are compared as text.
        assertEquals(String.valueOf(record.getId()), list.getJSONObject(0).getString("id"));
        // fluentPutAll copies the paging, name and window from condition onto the extra fields, so
        // each check narrows the same base query.
        assertEquals(1, filter(obj("consumerName", consumer, "status", 1, "response", "hello world")
                .fluentPutAll(condition)).size());
        assertEquals(1, filter(obj("paramValue", "needle-" + api).fluentPutAll(condition)).size());
        assertEquals(0, filter(obj("status", 0).fluentPutAll(condition)).size());
        // Unlike apiName and response, the parameter value is matched case-sensitively: "NEEDLE-"
        // finds nothing.
        assertEquals(0, filter(obj("paramValue", "NEEDLE-" + api).fluentPutAll(condition)).size());
        // fluentPut changes condition itself, so its endTime stays half an hour ago, before the
        // record's time, until the page query below puts it back.
        assertEquals(0, filter(condition.fluentPut("endTime", iso(now - 1800000L))).size());

        JSONObject read = v3("/v3/statistic/search/id", obj("id", record.getId()));
        assertEquals(consumer, read.getString("consumerName"));
        assertEquals("needle-" + api, read.getJSONArray("callParams").getJSONObject(0).getString("paramValue"));
        // A filter without startTime and endTime is refused.
        assertRefused(post("/v3/statistic/filter", json(obj("pageNo", 1, "pageSize", 5, "apiName", api))));

        // A second parameter matching the value still lists and counts the record once.
        jdbc.update("insert into call_param (id, param_name, param_value, s_id) values (?, 'p', ?, ?)",
                -System.nanoTime(), "needle-" + api + "-b", record.getId());
        // endTime goes back to one hour ahead. Both parameter rows now contain the searched value,
        // yet list and total each hold the record once.
        JSONObject page = v3("/v3/statistic/filter", obj("paramValue", "needle-" + api)
                .fluentPutAll(condition.fluentPut("endTime", iso(now + 3600000L))));
        assertEquals(1, page.getJSONArray("list").size());
        assertEquals(1, page.getIntValue("total"));
    }

    /**
     * Formats in the JVM's default time zone with milliseconds and an XXX offset, which prints "Z"
     * for UTC or a form such as +08:00 otherwise.
     */
    private static String iso(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(millis));
    }

    @Test
    public void responseKeepingSwitchIsStoredAndRead() {
        // The switch is stored server-side and shared, so its value is saved here and written back
        // in the finally block whatever the assertions do.
        boolean before = ok("/v3/statistic/queryCallStatisticConfig", "").getBooleanValue("data");
        try {
            // The update answers with the stored value as the string "true", not as a boolean.
            assertEquals("true", v3("/v3/statistic/updateCallStatisticConfig", obj("status", "true")).getString("value"));
            assertEquals(Boolean.TRUE, ok("/v3/statistic/queryCallStatisticConfig", "").getBoolean("data"));
            ok("/v3/statistic/updateCallStatisticConfig", obj("status", "false"));
            assertEquals(Boolean.FALSE, ok("/v3/statistic/queryCallStatisticConfig", "").getBoolean("data"));
            // Only "true" and "false" are accepted; "yes" is refused.
            assertRefused(post("/v3/statistic/updateCallStatisticConfig", json(obj("status", "yes"))));
        } finally {
            ok("/v3/statistic/updateCallStatisticConfig", obj("status", String.valueOf(before)));
        }
    }
}
