/*
 * Builds a YAML API pack whose names carry a unique numeric suffix, uploads it once through the
 * multipart /swagger/import endpoint of a running test, and reads the new group and API ids back
 * with JDBC. The filled ApiPack is cached in a static field, so later callers share one import.
 * Other helpers publish res_import notices straight to Redis on the notify topic, poll a condition
 * until it holds or 30 s pass, and turn a zip body into a name-to-bytes map. apiPack needs a test
 * whose application context is running and a JdbcTemplate on the gateway's database.
 */
package com.hikvision.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Shared steps of the portal, export and start-up tests: an API pack (two groups, three APIs)
 * imported once through /swagger/import, resource-pack notices, zip entries.
 */
public final class PortalTestSupport {

    /** The notify topic of this gateway: agent1 (config.properties), index 1 (installation.properties). */
    public static final String NOTIFY_TOPIC = "agent1.artemis.artemis.topic.1";

    /**
     * Set by the first successful apiPack call and kept for the rest of the JVM, under apiPack's
     * class lock.
     */
    private static ApiPack pack;

    private PortalTestSupport() {
    }

    /** Names and ids of the API pack: parent group, its child group and the child's three APIs. */
    public static final class ApiPack {
        /**
         * System.nanoTime at import, appended to every group, provider and API name so repeated
         * runs against the same database never collide.
         */
        public String suffix;
        public long parentGroupId;
        public long groupId;
        public long searchApiId;
        public long countApiId;
        public long listApiId;
        public String searchApi;
        public String countApi;
        public String yaml;
    }

    /**
     * The pack in the gateway's own format (version 3.0.0): "search" has a required query
     * parameter and a JSON body with a model and an example, "count" only an optional query
     * parameter, "list" is a GET without parameters; all answer JSON.
     */
    public static String packYaml(String u) {
        // Filled by String.format with: API name, description, suffix, path segment, backend
        // segment, weight, the inParms block and the response block. For example, suffix 42 and
        // "search" give /api/portal42/v1/orders/search.
        String api = "  - apiName: %s\n    description: %s\n    apiGroupInfo: {groupId: 2}\n    apiProviderInfo: {pId: 1}\n"
                + "    protocol: HTTPS\n    path: /api/portal%s/v1/orders/%s\n    httpMethod: POST\n    contentType: application/json\n"
                + "    authenticationMode: true\n    backendServiceType: HTTP\n    backendurl: /api/orders/%s\n"
                + "    backendHttpMethod: POST\n    backendTimeout: 5000\n    weight: %d\n    status: ONLINE\n"
                + "    beConsts: []\n    sysParms: []\n    extensionFilters: []\n    inParms:\n%s    response:\n%s";
        // Indentation is significant: these lines sit under "inParms:" at six spaces, so each item
        // is one parameter, and the body's model nests two children.
        String searchParams = "      - {paramName: pageNo, paramPos: Query, paramType: Number, nullable: false, demo: '1', description: Page number}\n"
                + "      - paramName: body\n        paramPos: Body\n        paramType: application/json\n        nullable: false\n"
                + "        description: Search conditions\n"
                + "        demo: '{\"customerName\":\"Alice\",\"states\":[\"OPEN\"],\"range\":{\"from\":1,\"to\":9}}'\n"
                + "        model:\n          name: Object\n          type: Object\n          required: true\n          children:\n"
                + "            - {name: customerName, type: String, required: true, description: Customer name, example: Alice}\n"
                + "            - {name: states, type: Array, required: false, description: Order states}\n";
        String searchResponse = "      resType: application/json\n      resDesc: Orders found\n"
                + "      resDemo: '{\"code\":\"0\",\"data\":{\"total\":1}}'\n"
                + "      model:\n        name: Object\n        type: Object\n        required: true\n        children:\n"
                + "          - {name: total, type: Number, required: true, description: Orders found}\n";
        String countParams = "      - {paramName: state, paramPos: Query, paramType: String, nullable: true, demo: OPEN, description: Order state}\n";
        // Reused as the response of "list" too.
        String countResponse = "      resType: application/json\n      resDesc: Count\n      resDemo: '{\"code\":\"0\",\"data\":3}'\n";
        // The two replace calls bind to the third String.format only, as a method call binds
        // tighter than +, so only "list" becomes a GET and its empty inParms turns into "inParms:
        // []".
        return "version: 3.0.0\ngroup:\n"
                + "  - {groupId: 1, parentId: 0, groupName: portalG" + u + ", weight: 900, status: ONLINE}\n"
                + "  - {groupId: 2, parentId: 1, groupName: portalSub" + u + ", weight: 1, status: ONLINE}\n"
                + "provider:\n  - {pId: 1, pName: portalP" + u + ", serviceId: portal" + u + "_svc, address: '127.0.0.1:18002', enableAutoAddressing: false}\n"
                + "api:\n"
                + String.format(api, "portalSearch" + u, "Searches orders by customer and state", u, "search", "search", 1, searchParams, searchResponse)
                + String.format(api, "portalCount" + u, "Counts orders", u, "count", "count", 2, countParams, countResponse)
                + String.format(api, "portalList" + u, "Lists orders", u, "list", "list", 3, "", countResponse)
                .replace("httpMethod: POST\n    contentType: application/json", "httpMethod: GET\n    contentType: application/json")
                .replace("inParms:\n", "inParms: []\n");
    }

    /** Imports the pack once per test run (as the portal page does, a .yaml upload). */
    public static synchronized ApiPack apiPack(ArtemisTestBase test, JdbcTemplate jdbc) {
        // Only the first call imports; synchronized keeps concurrent test classes from importing
        // twice.
        if (pack == null) {
            ApiPack p = new ApiPack();
            p.suffix = String.valueOf(System.nanoTime());
            p.yaml = packYaml(p.suffix);
            // Sent as the part "file" named pack.yaml; this endpoint's success code is asserted as
            // "1", and all three APIs must be reported as added.
            JSONObject answer = JSON.parseObject(test.upload("/swagger/import", "file", "pack.yaml",
                    p.yaml.getBytes(StandardCharsets.UTF_8)).getBody());
            assertEquals(answer.toJSONString(), "1", answer.getString("code"));
            assertEquals(3, answer.getJSONObject("data").getJSONObject("apiInfo").getIntValue("addedCount"));
            p.searchApi = "portalSearch" + p.suffix;
            p.countApi = "portalCount" + p.suffix;
            // The pack's own groupId values are not used here; the database ids are read back by
            // the suffixed names.
            p.parentGroupId = jdbc.queryForObject("select group_id from api_group_info where group_name = ?", Long.class, "portalG" + p.suffix);
            p.groupId = jdbc.queryForObject("select group_id from api_group_info where group_name = ?", Long.class, "portalSub" + p.suffix);
            p.searchApiId = jdbc.queryForObject("select api_id from api_info where api_name = ?", Long.class, p.searchApi);
            p.countApiId = jdbc.queryForObject("select api_id from api_info where api_name = ?", Long.class, p.countApi);
            p.listApiId = jdbc.queryForObject("select api_id from api_info where api_name = ?", Long.class, "portalList" + p.suffix);
            // Assigned only after every assertion and lookup passed, so a failed import leaves
            // pack null and the next call retries.
            pack = p;
        }
        return pack;
    }

    /** Publishes a res_import notice for one resource pack on the notify topic, as the platform does. */
    public static void publishPack(RedisTemplate<?, ?> redis, String id, String path) {
        // Backslashes in the path are doubled so the path stays a valid JSON string; id is
        // inserted as given.
        String message = "{\"type\":\"res_import\",\"data\":{\"resourceList\":[{\"id\":\"" + id + "\",\"path\":\""
                + path.replace("\\", "\\\\") + "\"}]}}";
        // Publishes raw UTF-8 bytes on the connection, so the template's serializers play no part
        // in the channel or message.
        redis.execute((RedisCallback<Long>) (RedisConnection c) -> c.publish(
                NOTIFY_TOPIC.getBytes(StandardCharsets.UTF_8), message.getBytes(StandardCharsets.UTF_8)));
    }

    /** Waits up to 30 s for the condition (pack imports run on the notify thread). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // A null result counts as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(300);
        }
        // Reached after about 100 checks, one every 300 ms.
        fail("timed out waiting for " + what);
    }

    /** The entries of a zip answer: name to content. */
    public static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (!e.isDirectory()) {
                    // ZipInputStream signals end of stream at the end of the current entry, so
                    // this reads one entry's content; a repeated name keeps the last content.
                    entries.put(e.getName(), IOUtils.toByteArray(in));
                }
            }
        }
        return entries;
    }
}
