/*
 * Exercises the provider endpoints: add, in either a fixed-address form or an auto-addressing form
 * keyed by componentId and serviceId; update; lookup by id and by page; and the pre-delete check
 * and delete. Each case pairs a successful call with the error code or refusal expected for a name
 * clash, an unknown id, an in-use provider or malformed input. One case nulls service_id directly
 * through JdbcTemplate to check that update copes with such a row.
 */
package com.hikvision.artemis.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** /v3/provider: the provider jobs. */
public class ProviderRestServiceTest extends ManagementApiTestBase {

    /**
     * Used only to clear service_id on a stored row, a state the REST API itself does not produce
     * here.
     */
    @Autowired
    private JdbcTemplate jdbc;

    private JSONObject provider(long id) {
        return v3("/v3/provider/search/id", obj("id", id));
    }

    @Test
    public void addWithAddressesOrAutomaticAddressing() {
        // A fixed-address provider keeps its comma-separated address list as one string, and
        // componentId stays null.
        String name = unique("mgp");
        long id = v3("/v3/provider/add", obj("name", name, "enableAutoAddressing", false,
                "address", "127.0.0.1:18002,127.0.0.1:18003")).getLongValue("id");
        JSONObject read = provider(id);
        assertEquals(name, read.getString("name"));
        assertEquals("127.0.0.1:18002,127.0.0.1:18003", read.getString("address"));
        assertFalse(read.getBooleanValue("enableAutoAddressing"));
        assertNull(read.getString("componentId"));

        String component = unique("mgcomp");
        // In auto-addressing mode componentId and serviceId take the place of the address; both
        // are read back unchanged.
        long auto = v3("/v3/provider/add", obj("name", unique("mgp"), "enableAutoAddressing", true,
                "componentId", component, "serviceId", "svc")).getLongValue("id");
        read = provider(auto);
        assertTrue(read.getBooleanValue("enableAutoAddressing"));
        assertEquals(component, read.getString("componentId"));
        assertEquals("svc", read.getString("serviceId"));
        // A serviceId holding "_" reads back whole.
        long underscored = v3("/v3/provider/add", obj("name", unique("mgp"), "enableAutoAddressing", true,
                "componentId", component, "serviceId", "svc_web")).getLongValue("id");
        assertEquals("svc_web", provider(underscored).getString("serviceId"));

        // Reusing a provider name fails with one code. Reusing the same componentId and serviceId
        // pair fails with another, even when the name is new.
        assertCode("0x02401a22", call("/v3/provider/add", obj("name", name, "enableAutoAddressing", false,
                "address", "127.0.0.1:1")));
        assertCode("0x02401a23", call("/v3/provider/add", obj("name", unique("mgp"), "enableAutoAddressing", true,
                "componentId", component, "serviceId", "svc")));
        // Refused: an empty name, auto-addressing without componentId, a fixed provider with no
        // address, and an address "1.2.3" that is not in host:port form.
        assertRefused(post("/v3/provider/add", json(obj("name", "", "enableAutoAddressing", false, "address", "127.0.0.1:1"))));
        assertRefused(post("/v3/provider/add", json(obj("name", unique("mgp"), "enableAutoAddressing", true, "serviceId", "svc"))));
        assertRefused(post("/v3/provider/add", json(obj("name", unique("mgp"), "enableAutoAddressing", false))));
        assertRefused(post("/v3/provider/add", json(obj("name", unique("mgp"), "enableAutoAddressing", false, "address", "1.2.3"))));
    }

    @Test
    public void updateSearchByIdAndPage() {
        // The second provider exists only so its name can be used for the rename collision further
        // down.
        long id = newProvider(unique("mgp"), "127.0.0.1:18002");
        String other = unique("mgp");
        newProvider(other, "127.0.0.1:18002");
        String renamed = unique("mgp");
        ok("/v3/provider/update", obj("id", id, "name", renamed, "enableAutoAddressing", false, "address", "127.0.0.2:80"));
        JSONObject read = provider(id);
        assertEquals(renamed, read.getString("name"));
        assertEquals("127.0.0.2:80", read.getString("address"));

        // Renaming to the other provider's name gives the same code as adding a duplicate name.
        assertCode("0x02401a22", call("/v3/provider/update", obj("id", id, "name", other, "enableAutoAddressing", false,
                "address", "127.0.0.2:80")));
        assertCode("0x02401a20", call("/v3/provider/search/id", obj("id", UNKNOWN)));
        assertCode("0x02401a20", call("/v3/provider/update", obj("id", UNKNOWN, "name", unique("mgp"),
                "enableAutoAddressing", false, "address", "127.0.0.2:80")));
        // With at least two providers stored, a page of size 1 holds one entry while total counts
        // them all. A pageSize of 0 is refused.
        JSONObject page = v3("/v3/provider/getByPage", obj("pageNo", 1, "pageSize", 1));
        assertTrue(page.getIntValue("total") >= 2);
        assertEquals(1, page.getJSONArray("list").size());
        assertRefused(post("/v3/provider/getByPage", json(obj("pageNo", 1, "pageSize", 0))));
    }

    /** A stored provider without serviceId (as a failed import leaves one) can still be updated. */
    @Test
    public void updateOfAProviderWithoutServiceId() {
        long id = newProvider(unique("mgp"), "127.0.0.1:18002");
        // p_id is the provider's key column; the row keeps its address while service_id becomes
        // null.
        jdbc.update("update api_provider_info set service_id = null where p_id = ?", id);
        ok("/v3/provider/update", obj("id", id, "name", unique("mgp"), "enableAutoAddressing", false,
                "address", "127.0.0.1:18002"));
        assertEquals("127.0.0.1:18002", provider(id).getString("address"));
    }

    @Test
    public void checkBeforeDeleteAndDelete() {
        // One provider is referenced by an API and the other is not, so the check should block
        // only the first.
        long used = newProvider(unique("mgp"), "127.0.0.1:18002");
        newApi(unique("mgapi"), newGroup(unique("mgg"), 0), used);
        long free = newProvider(unique("mgp"), "127.0.0.1:18002");

        // Only ids that cannot be deleted are returned, the free one is absent, and the test
        // expects them in the order sent: the in-use provider, then the unknown id.
        JSONArray refused = v3("/v3/provider/check/beforeDelete", Arrays.asList(used, free, UNKNOWN)).getJSONArray("list");
        assertEquals(2, refused.size());
        assertEquals("0x02401a21", refused.getJSONObject(0).getString("code"));
        assertEquals("0x02401a20", refused.getJSONObject(1).getString("code"));
        // Delete enforces the same rules as the check and gives the same codes.
        assertCode("0x02401a21", call("/v3/provider/delete", Collections.singletonList(used)));
        assertCode("0x02401a20", call("/v3/provider/delete", Collections.singletonList(UNKNOWN)));
        ok("/v3/provider/delete", Collections.singletonList(free));
        assertCode("0x02401a20", call("/v3/provider/search/id", obj("id", free)));
        // An empty id array is refused.
        assertRefused(post("/v3/provider/delete", "[]"));
    }
}
