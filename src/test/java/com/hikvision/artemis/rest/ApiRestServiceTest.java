/*
 * Exercises the /v3/api endpoints of the running management service over HTTP, using helpers
 * inherited from ManagementApiTestBase. Each test builds its own groups, providers and APIs under
 * unique names, then drives add, update, search, check, sort, status, delete, export or import and
 * reads the stored result back. Because the names are unique, exact totals such as two search hits
 * stay valid while other data sits on the same server. Failures are checked in two ways: a refused
 * request, or an expected code field in the answer.
 */
package com.hikvision.artemis.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/** /v3/api: the API jobs of the management API. */
public class ApiRestServiceTest extends ManagementApiTestBase {

    /**
     * Reads an API back by id through search/id, so the assertions see what the server stored
     * rather than what the writing call returned.
     */
    private JSONObject api(long id) {
        return v3("/v3/api/search/id", obj("id", id));
    }

    /**
     * Keeps only the total of a search answer, so fuzzy-search checks can ignore paging and list
     * contents.
     */
    private int found(String path, JSONObject condition) {
        return v3(path, condition).getIntValue("total");
    }

    /**
     * The three inputParams are sent as second, first, third, with oder 2, 1, 3. Reading them back
     * as first, second, third shows that the server sorts by oder ascending rather than keeping
     * the order of the request list. The nested backendParam, the model children, the constant and
     * the response example must also survive the round trip unchanged.
     */
    @Test
    public void addKeepsParametersResponseAndConstantsAndReadsThemBackInOderOrder() {
        String name = unique("mgapi");
        String groupName = unique("mgg");
        // The second argument of newGroup is the parent id, as the parent and child groups built
        // in the refusal test show.
        long group = newGroup(groupName, 0);
        long provider = newProvider(unique("mgp"), "127.0.0.1:18002");
        JSONObject req = apiReq(name, apiPath(name), group, provider);
        req.put("inputParams", Arrays.asList(
                obj("name", "second", "position", "Query", "type", "String", "oder", 2, "required", false),
                obj("name", "first", "position", "Head", "type", "String", "oder", 1, "required", true,
                        "backendParam", obj("name", "bFirst", "position", "Query")),
                obj("name", "third", "position", "Body", "type", "Object", "oder", 3, "required", true,
                        "model", obj("name", "m", "type", "Object",
                                "children", Collections.singletonList(obj("name", "c", "type", "String"))))));
        req.put("backendConstants", Collections.singletonList(obj("name", "k", "position", "Query", "value", "v")));
        req.put("response", obj("contentType", "application/json", "example", "{\"a\":1}", "description", "rd"));
        // The add answer already embeds the group, by name and with status ONLINE, so no second
        // read is needed for those checks.
        JSONObject added = v3("/v3/api/add", req);
        assertEquals(groupName, added.getJSONObject("group").getString("name"));
        assertEquals("ONLINE", added.getJSONObject("group").getString("status"));
        long id = added.getLongValue("id");

        JSONObject read = api(id);
        JSONArray params = read.getJSONArray("inputParams");
        // Index 0 holding first is the direct proof of the ordering by oder.
        assertEquals(Arrays.asList("first", "second", "third"), Arrays.asList(params.getJSONObject(0).getString("name"),
                params.getJSONObject(1).getString("name"), params.getJSONObject(2).getString("name")));
        assertEquals("bFirst", params.getJSONObject(0).getJSONObject("backendParam").getString("name"));
        // The model's children list is one level deeper than the parameter itself, so this check
        // shows that nested structure is stored as well.
        assertEquals("c", params.getJSONObject(2).getJSONObject("model").getJSONArray("children")
                .getJSONObject(0).getString("name"));
        assertEquals("v", read.getJSONArray("backendConstants").getJSONObject(0).getString("value"));
        assertEquals("{\"a\":1}", read.getJSONObject("response").getString("example"));
        assertEquals(group, read.getJSONObject("group").getLongValue("id"));
        assertEquals(provider, read.getJSONObject("provider").getLongValue("id"));
    }

    @Test
    public void addRefusesInvalidBodiesDuplicatesAndUnknownGroupOrProvider() {
        String name = unique("mgapi");
        String other = unique("mgapi");
        long group = newGroup(unique("mgg"), 0);
        long provider = newProvider(unique("mgp"), "127.0.0.1:18002");
        newApi(name, group, provider);

        // Each refused request changes one field of an otherwise valid body: an empty name, a path
        // not in the form apiPath builds, and a body model that is both required and given a
        // defaultValue.
        assertRefused(post("/v3/api/add", json(apiReq("", apiPath(other), group, provider))));
        assertRefused(post("/v3/api/add", json(apiReq(other, "/not/an/api/path", group, provider))));
        JSONObject requiredAndDefaulted = apiReq(other, apiPath(other), group, provider);
        requiredAndDefaulted.put("inputParams", Collections.singletonList(obj("name", "b", "position", "Body",
                "type", "Object", "required", true,
                "model", obj("name", "m", "type", "Object", "required", true, "defaultValue", "x"))));
        assertRefused(post("/v3/api/add", json(requiredAndDefaulted)));

        // Each call breaks exactly one rule, so each answer code can be tied to one cause. The
        // clashes reuse the existing API's name or path with the other value fresh; the last two
        // swap in UNKNOWN first as the group id and then as the provider id.
        assertCode("0x02401a00", call("/v3/api/add", apiReq(name, apiPath(other), group, provider)));
        assertCode("0x02401a06", call("/v3/api/add", apiReq(other, apiPath(name), group, provider)));
        assertCode("0x02401a03", call("/v3/api/add", apiReq(other, apiPath(other), UNKNOWN, provider)));
        assertCode("0x02401a01", call("/v3/api/add", apiReq(other, apiPath(other), group, UNKNOWN)));
        // The parent group receives a child group before the add, and adding an API to that parent
        // is answered with its own code.
        long parent = newGroup(unique("mgg"), 0);
        newGroup(unique("mgg"), parent);
        assertCode("0x02401a04", call("/v3/api/add", apiReq(other, apiPath(other), parent, provider)));
    }

    /**
     * Update works as a full replacement keyed by id: name, path, description and parameter list
     * all come from the single body.
     */
    @Test
    public void updateChangesTheApiAndAnswersCodesForClashesAndUnknownIds() {
        String name = unique("mgapi");
        String renamed = unique("mgapi");
        String other = unique("mgapi");
        long group = newGroup(unique("mgg"), 0);
        long provider = newProvider(unique("mgp"), "127.0.0.1:18002");
        JSONObject req = apiReq(name, apiPath(name), group, provider);
        req.put("inputParams", Collections.singletonList(
                obj("name", "q", "position", "Query", "type", "String", "oder", 1, "required", false)));
        // The API starts with one query parameter, so the empty inputParams read after the update
        // comes from the update and not from the add.
        long id = v3("/v3/api/add", req).getLongValue("id");
        newApi(other, group, provider);

        // A body without inputParams leaves the API without parameters.
        JSONObject update = apiReq(renamed, apiPath(renamed), group, provider).fluentPut("id", id)
                .fluentPut("description", "changed");
        ok("/v3/api/update", update);
        JSONObject read = api(id);
        assertEquals(renamed, read.getString("name"));
        assertEquals(apiPath(renamed), read.getString("path"));
        assertEquals("changed", read.getString("description"));
        assertTrue(read.getJSONArray("inputParams").isEmpty());

        // update is changed in place by fluentPut, so each call carries the earlier edits. The
        // name is set back to renamed before the path clash, and the path back to apiPath(renamed)
        // before the unknown-id case, so each call fails for one reason only.
        assertCode("0x02401a00", call("/v3/api/update", update.fluentPut("name", other)));
        assertCode("0x02401a06", call("/v3/api/update", update.fluentPut("name", renamed).fluentPut("path", apiPath(other))));
        assertCode("0x02401a02", call("/v3/api/update", update.fluentPut("path", apiPath(renamed)).fluentPut("id", UNKNOWN)));
        // search/id gives the same code for an unknown id as update does, and a body with no id at
        // all is refused outright.
        assertCode("0x02401a02", call("/v3/api/search/id", obj("id", UNKNOWN)));
        assertRefused(post("/v3/api/search/id", "{}"));
    }

    /**
     * Two APIs share the stem. With pageSize 1, page 2 holds the second of them, and expecting
     * stem + "b" there relies on the server listing b after a. The total still counts both.
     */
    @Test
    public void searchesByConditionPagedAndByFuzzyNamePathAndBackendPath() {
        String stem = unique("mgs");
        long group = newGroup(unique("mgg"), 0);
        long provider = newProvider(unique("mgp"), "127.0.0.1:18002");
        newApi(stem + "a", group, provider);
        newApi(stem + "b", group, provider);

        JSONObject page = v3("/v3/api/search/condition", obj("pageNo", 2, "pageSize", 1, "apiName", stem,
                "groupIds", Collections.singletonList(group), "providerIds", Collections.singletonList(provider)));
        assertEquals(2, page.getIntValue("total"));
        assertEquals(2, page.getIntValue("pageNo"));
        assertEquals(stem + "b", page.getJSONArray("list").getJSONObject(0).getString("name"));
        assertEquals(2, found("/v3/api/search/fuzzy/name", obj("keyword", stem)));
        // A newly added API is not ONLINE (the status test reads OFFLINE right after creation), so
        // an ONLINE filter finds none.
        assertEquals(0, found("/v3/api/search/fuzzy/name", obj("keyword", stem, "apiStatus", "ONLINE")));
        // The keyword stem + "a/v1" hitting once relies on apiPath(name) holding the name followed
        // by /v1. The backendPath keyword likewise relies on newApi using /backend/api/ plus the
        // name.
        assertEquals(1, found("/v3/api/search/fuzzy/path", obj("keyword", stem + "a/v1")));
        assertEquals(1, found("/v3/api/search/fuzzy/backendPath", obj("keyword", "/backend/api/" + stem + "b")));
        // pageNo 0 is refused, so pages count from 1.
        assertRefused(post("/v3/api/search/condition", json(obj("pageNo", 0, "pageSize", 1))));
    }

    /**
     * data true means the value is free. Passing the API's own id leaves that API out of the
     * check, so an API may keep its own name or path during an update. An empty name is refused
     * rather than answered.
     */
    @Test
    public void checkNameAndPathTellWhetherTheyAreFree() {
        String name = unique("mgapi");
        long id = newApi(name, newGroup(unique("mgg"), 0), newProvider(unique("mgp"), "127.0.0.1:18002"));
        assertFalse(ok("/v3/api/check/name", obj("name", name)).getBooleanValue("data"));
        assertTrue(ok("/v3/api/check/name", obj("id", id, "name", name)).getBooleanValue("data"));
        assertTrue(ok("/v3/api/check/name", obj("name", unique("mgfree"))).getBooleanValue("data"));
        assertFalse(ok("/v3/api/check/path", obj("path", apiPath(name))).getBooleanValue("data"));
        assertTrue(ok("/v3/api/check/path", obj("id", id, "path", apiPath(name))).getBooleanValue("data"));
        assertTrue(ok("/v3/api/check/path", obj("path", apiPath(unique("mgfree")))).getBooleanValue("data"));
        assertRefused(post("/v3/api/check/name", json(obj("name", ""))));
    }

    /**
     * Sort gives a order 7 and b order 3. The unknown id in the same list does not make the call
     * fail. The condition search then lists b first, so a lower order value comes earlier.
     */
    @Test
    public void sortAndSetStatusByIdGroupAndProvider() {
        String stem = unique("mgs");
        long group = newGroup(unique("mgg"), 0);
        long provider = newProvider(unique("mgp"), "127.0.0.1:18002");
        long a = newApi(stem + "a", group, provider);
        long b = newApi(stem + "b", group, provider);

        ok("/v3/api/sort", Arrays.asList(obj("id", a, "order", 7), obj("id", b, "order", 3), obj("id", UNKNOWN, "order", 1)));
        JSONArray list = v3("/v3/api/search/condition", obj("pageNo", 1, "pageSize", 5,
                "groupIds", Collections.singletonList(group))).getJSONArray("list");
        assertEquals(b, list.getJSONObject(0).getLongValue("id"));

        // The unknown id is skipped and only a changes, while b keeps the OFFLINE status it had
        // from creation. The group and provider variants then reach every API in the listed group
        // or provider, both a and b.
        ok("/v3/api/setStatus/id", obj("ids", Arrays.asList(a, UNKNOWN), "status", "ONLINE"));
        assertEquals("ONLINE", api(a).getString("status"));
        assertEquals("OFFLINE", api(b).getString("status"));
        ok("/v3/api/setStatus/group", obj("ids", Collections.singletonList(group), "status", "HIDDEN"));
        assertEquals("HIDDEN", api(a).getString("status"));
        assertEquals("HIDDEN", api(b).getString("status"));
        ok("/v3/api/setStatus/provider", obj("ids", Collections.singletonList(provider), "status", "OFFLINE"));
        assertEquals("OFFLINE", api(a).getString("status"));
        assertEquals("OFFLINE", api(b).getString("status"));
        // An empty ids list is refused instead of being treated as a no-op.
        assertRefused(post("/v3/api/setStatus/id", json(obj("ids", Collections.emptyList(), "status", "ONLINE"))));
    }

    /**
     * Delete takes a bare JSON array of ids. Afterwards the id reads as unknown, and an empty
     * array is refused.
     */
    @Test
    public void deleteRemovesTheApis() {
        long id = newApi(unique("mgapi"), newGroup(unique("mgg"), 0), newProvider(unique("mgp"), "127.0.0.1:18002"));
        ok("/v3/api/delete", Collections.singletonList(id));
        assertCode("0x02401a02", call("/v3/api/search/id", obj("id", id)));
        assertRefused(post("/v3/api/delete", "[]"));
    }

    /**
     * Export is fetched as raw bytes through rest.exchange because the body is a zip archive, not
     * JSON.
     */
    @Test
    public void exportAnswersAZipThatImportReadsBack() throws IOException {
        String name = unique("mgexp");
        long id = newApi(name, newGroup(unique("mgg"), 0), newProvider(unique("mgp"), "127.0.0.1:18002"));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        ResponseEntity<byte[]> zip = rest.exchange(BASE + "/v3/api/export", HttpMethod.POST,
                new HttpEntity<>(json(Collections.singletonList(id)), headers), byte[].class);
        assertEquals(200, zip.getStatusCodeValue());
        assertEquals("attachment;filename=OpenAPI.zip", zip.getHeaders().getFirst("Content-Disposition"));
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.getBody()));
        // Only the first zip entry is read, and it must be artemis-api.yaml. split("apiName:")
        // yields one more piece than there are matches, so one exported API gives 2 pieces and the
        // check subtracts 1.
        ZipEntry entry = in.getNextEntry();
        assertEquals("artemis-api.yaml", entry.getName());
        String yaml = IOUtils.toString(in, StandardCharsets.UTF_8);
        assertTrue(yaml, yaml.contains("apiName: \"" + name + "\""));
        assertEquals(yaml, 1, yaml.split("apiName:").length - 1);

        // The API is deleted before the import, so the import has to create it anew. That shows as
        // data.api.added = 1 and as a single name hit.
        ok("/v3/api/delete", Collections.singletonList(id));
        JSONObject imported = JSON.parseObject(upload("/v3/api/import", "file", "OpenAPI.zip", zip.getBody()).getBody());
        assertEquals(imported.toJSONString(), 1, imported.getJSONObject("data").getJSONObject("api").getIntValue("added"));
        assertEquals(1, found("/v3/api/search/fuzzy/name", obj("keyword", name)));
        assertRefused(post("/v3/api/export", "[]"));
    }

    /**
     * Uploads the text under the part name file and requires answer code 0 before returning data,
     * which holds the per-kind counts such as group.added.
     */
    private JSONObject importFile(String fileName, String content) {
        JSONObject answer = JSON.parseObject(upload("/v3/api/import", "file", fileName,
                content.getBytes(StandardCharsets.UTF_8)).getBody());
        assertCode("0", answer);
        return answer.getJSONObject("data");
    }

    /**
     * Expects exactly one API matching the keyword; the unique names make one hit the correct
     * result.
     */
    private JSONObject onlyApiNamed(String name) {
        JSONArray list = v3("/v3/api/search/fuzzy/name", obj("keyword", name)).getJSONArray("list");
        assertEquals(1, list.size());
        return list.getJSONObject(0);
    }

    /**
     * Three import files are tried. The first is a version 3.0.0 JSON where the API points to its
     * group and provider by ids given in the same file. The second is YAML where group and
     * provider sit inline by name. The third is a Swagger 2.0 document.
     */
    @Test
    public void importReadsSwaggerAndTheV2AndV3FormatsAndRefusesOtherFiles() {
        String v3 = unique("mgv3");
        JSONObject v3Data = obj("version", "3.0.0",
                "provider", Collections.singletonList(obj("pId", 1, "pName", v3, "serviceId", v3 + "#_#" + v3,
                        "address", "127.0.0.1:18002", "enableAutoAddressing", false)),
                "group", Collections.singletonList(obj("groupId", 1, "groupName", v3, "parentId", 0, "weight", 1,
                        "status", "ONLINE")),
                "api", Collections.singletonList(obj("apiName", v3, "description", "d", "apiGroupInfo", obj("groupId", 1),
                        "apiProviderInfo", obj("pId", 1), "protocol", "HTTP", "path", apiPath(v3), "httpMethod", "POST",
                        "authenticationMode", false, "backendServiceType", "HTTP", "backendurl", "/x",
                        "backendHttpMethod", "POST", "response", obj("resType", "application/json", "resDemo", "{}"),
                        "status", "OFFLINE")));
        // groupId and pId 1 only link entries inside the file. The import adds one new group and
        // one new provider, and the API lands in the group named v3.
        JSONObject stats = importFile("apis.json", json(v3Data));
        assertEquals(1, stats.getJSONObject("group").getIntValue("added"));
        assertEquals(1, stats.getJSONObject("provider").getIntValue("added"));
        assertEquals(v3, onlyApiNamed(v3).getJSONObject("group").getString("name"));

        String v2 = unique("mgv2");
        importFile("apis.yaml", String.join("\n",
                "api:",
                "- apiName: " + v2,
                "  description: d",
                "  apiGroupInfo: {groupName: " + v2 + ", parentId: 0}",
                "  apiProviderInfo: {pName: " + v2 + ", serviceId: " + v2 + ", address: \"127.0.0.1:18002\"}",
                "  protocol: HTTP",
                "  path: " + apiPath(v2),
                "  httpMethod: GET",
                "  authenticationMode: false",
                "  backendServiceType: HTTP",
                "  backendurl: /x",
                "  backendHttpMethod: GET",
                "  response: {resType: application/json, resDemo: \"{}\"}",
                "  status: OFFLINE"));
        JSONObject v2Api = onlyApiNamed(v2);
        assertEquals(apiPath(v2), v2Api.getString("path"));
        assertEquals(v2, v2Api.getJSONObject("provider").getString("name"));

        String swagger = unique("mgsw");
        // The Swagger path /pets under basePath /base becomes backend path /base/pets. The title
        // names the provider, host gives its address, and operationId names the API.
        importFile("swagger.json", json(obj("swagger", "2.0", "info", obj("title", swagger, "version", "1"),
                "host", "127.0.0.1:18002", "basePath", "/base",
                "paths", obj("/pets", obj("get", obj("operationId", swagger, "summary", "list pets",
                        "responses", obj("200", obj("description", "ok"))))))));
        JSONObject swaggerApi = onlyApiNamed(swagger);
        assertEquals("/base/pets", swaggerApi.getString("backendPath"));
        assertEquals(swagger, swaggerApi.getJSONObject("provider").getString("name"));
        JSONObject provider = v3("/v3/provider/search/id", obj("id", swaggerApi.getJSONObject("provider").getLongValue("id")));
        assertEquals(swagger, provider.getString("name"));
        assertEquals("127.0.0.1:18002", provider.getString("address"));
        // A provider built from Swagger gets an all-digit serviceId that equals its componentId.
        assertTrue(provider.getString("serviceId"), provider.getString("serviceId").matches("\\d+"));
        assertEquals(provider.getString("serviceId"), provider.getString("componentId"));

        // A .txt file name is refused, and so is valid YAML sent under a part name other than
        // file. A .yaml file that fails to parse is not refused; it gets an answer code instead.
        assertRefused(upload("/v3/api/import", "file", "apis.txt", "api: []".getBytes(StandardCharsets.UTF_8)));
        assertRefused(upload("/v3/api/import", "other", "apis.yaml", "api: []".getBytes(StandardCharsets.UTF_8)));
        assertCode("0x02401a05", JSON.parseObject(upload("/v3/api/import", "file", "apis.yaml",
                "not: [valid".getBytes(StandardCharsets.UTF_8)).getBody()));
    }
}
