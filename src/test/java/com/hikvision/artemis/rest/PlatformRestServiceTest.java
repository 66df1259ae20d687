/*
 * Checks endpoints whose answers come from outside the gateway's own tables. These are the listed
 * plugins, the net domains and users read from the BIC directory, the arithmetic test endpoints,
 * and the error answers the REST layer writes for bad JSON and failed validation. field collects
 * one property from each element of a list answer, so whole lists can be compared in order. The
 * arithmetic calls send their values partly as query parameters and partly as headers.
 */
package com.hikvision.artemis.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * The services that answer from the platform around the gateway: plugins (/v3/plugin), net domains
 * and users from the BIC stand-in (/v3/domain, /v3/upm), the test endpoints (/v3/test), and the
 * JSON error answers of the REST layer.
 */
public class PlatformRestServiceTest extends ManagementApiTestBase {

    /**
     * Keeps the list order and adds null for any element that lacks the property.
     */
    private static List<String> field(JSONArray list, String name) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            values.add(list.getJSONObject(i).getString(name));
        }
        return values;
    }

    private JSONArray plugins(String path) {
        // Plugin lists are requested with an empty body.
        return v3(path, "").getJSONArray("list");
    }

    @Test
    public void responseDataPluginsAreListed() {
        JSONArray post = plugins("/v3/plugin/post/data");
        assertTrue(field(post, "id").contains(ListedTestPlugin.ID));
        assertTrue(field(post, "type").contains("PostResponseData"));
    }

    @Test
    public void netDomainsComeFromTheBicDirectoryWithTheAutomaticEntryLast() {
        JSONArray domains = ok("/v3/domain/getDomain", "").getJSONArray("data");
        // The whole order is checked: the two directory domains first, then the automatic entry.
        assertEquals(Arrays.asList("Intranet", "Internet", "auto"), field(domains, "displayName"));
        assertEquals(Arrays.asList("1", "2", "AUTO_SET_DOMAIN_ID"), field(domains, "domainId"));
        assertEquals("true", domains.getJSONObject(0).getString("isDefault"));
    }

    @Test
    public void platformUsersComeFromTheBicUserService() {
        JSONObject all = v3("/v3/upm/users", "");
        // The user list is compared in full and in order with the fixed users the directory
        // serves.
        assertEquals(Arrays.asList("admin", "alice", "bob", "carol", "dave"), field(all.getJSONArray("list"), "userName"));
        assertEquals(5, all.getIntValue("total"));
        JSONObject withA = v3("/v3/upm/user/search/name", obj("keyword", "a"));
        // The keyword matches any part of the user name, so bob, which has no a, is left out.
        assertEquals(Arrays.asList("admin", "alice", "carol", "dave"), field(withA.getJSONArray("list"), "userName"));
        assertEquals(4, withA.getIntValue("total"));
        // Spaces around the keyword are ignored: " bo " still finds bob, whose user id is u0003.
        assertEquals("u0003", v3("/v3/upm/user/search/name", obj("keyword", " bo "))
                .getJSONArray("list").getJSONObject(0).getString("userId"));
        // An empty keyword matches every user.
        assertEquals(5, v3("/v3/upm/user/search/name", obj("keyword", "")).getIntValue("total"));
    }

    /**
     * Posts with no body and sets a header only when a header name is given.
     */
    private ResponseEntity<String> arithmetic(String path, String header, String value) {
        HttpHeaders headers = new HttpHeaders();
        if (header != null) {
            headers.set(header, value);
        }
        return exchange(HttpMethod.POST, path, headers, null);
    }

    @Test
    public void testEndpointsAddAndSubtract() {
        // With a=1 and b=2 in the query and c=3 as a header, plus answers 6, the sum of all three.
        // Without the header it answers 3, so c is optional.
        JSONObject plus = JSON.parseObject(arithmetic("/v3/test/plus?a=1&b=2", "c", "3").getBody());
        assertEquals(6, plus.getIntValue("data"));
        assertEquals("成功", plus.getString("msg"));
        assertEquals(3, JSON.parseObject(arithmetic("/v3/test/plus?a=1&b=2", null, null).getBody()).getIntValue("data"));
        // Minus takes a from the query and b from a header: 5 minus 2 is 3.
        assertEquals(3, JSON.parseObject(arithmetic("/v3/test/minus?a=5", "b", "2").getBody()).getIntValue("data"));
        // Leaving out b for plus, or the b header for minus, is refused as invalid input.
        assertRefused(arithmetic("/v3/test/plus?a=1", "c", "3"));
        assertRefused(arithmetic("/v3/test/minus?a=5", null, null));
    }

    @Test
    public void jsonErrorsAnswerBadRequestWithTheirMessages() {
        // A status outside the enum is refused with a generic code and a message naming the field,
        // and the bad value is echoed in data.
        ResponseEntity<String> badEnum = post("/v3/group/setStatus", json(obj("ids", Arrays.asList(1), "status", "BAD")));
        assertRefused(badEnum);
        JSONObject answer = JSON.parseObject(badEnum.getBody());
        assertEquals("0x0xxxxx", answer.getString("code"));
        assertEquals("The format of Parameter status is not correct.", answer.getString("msg"));
        assertTrue(answer.getString("data").contains("\"BAD\""));

        // An unknown property foo is refused; its name goes into the message and the known
        // properties are listed in data.
        ResponseEntity<String> unknownField = post("/v3/group/get", json(obj("pageNo", 1, "pageSize", 5, "foo", 1)));
        assertRefused(unknownField);
        answer = JSON.parseObject(unknownField.getBody());
        assertEquals("Not supported foo parameters", answer.getString("msg"));
        assertTrue(answer.getString("data").contains("Known properties"));

        // pageNo 0 fails validation, and the answer names the field.
        ResponseEntity<String> invalid = post("/v3/group/get", json(obj("pageNo", 0, "pageSize", 5)));
        assertRefused(invalid);
        assertTrue(invalid.getBody(), invalid.getBody().contains("pageNo"));
    }
}
