/*
 * Exercises Swagger import by upload and export by id list. A pack is exported as a zip and
 * imported back, where its three APIs count as updated. A minimal Swagger 2.0 JSON document is
 * imported, as is one whose definitions are typeless, reused, composed with allOf and
 * self-referencing; the stored API detail is then checked for how those models resolved.
 * Unsupported or broken files, unknown ids and an unsupported export type are checked for their
 * exact messages.
 */
package com.hikvision.artemis.swagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.ArtemisTestBase;
import com.hikvision.artemis.PortalTestSupport;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Swagger import (.yaml in the gateway's own format, .json Swagger 2.0, .zip of either) and export
 * of chosen APIs as a zip.
 */
public class SwaggerImportExportTest extends ArtemisTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Uploads the bytes as multipart field "file" under the given file name and parses the reply,
     * which carries code, msg and data.
     */
    private JSONObject importFile(String name, byte[] content) {
        return JSON.parseObject(upload("/swagger/import", "file", name, content).getBody());
    }

    @Test
    public void exportedZipImportsBackAndJsonSwaggerImports() throws Exception {
        // the .yaml import is the pack itself
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);

        // Exports the pack's three APIs with type=json; the Content-Disposition header must match
        // exactly, spaces included.
        ResponseEntity<byte[]> export = rest.getForEntity(BASE + "/swagger/export?ids=" + pack.searchApiId + "," + pack.countApiId + "," + pack.listApiId
                + "&type=json", byte[].class);
        assertEquals("attachment; filename = api.zip", export.getHeaders().getFirst("Content-Disposition"));
        String yaml = new String(PortalTestSupport.unzip(export.getBody()).get("artemis-api.yaml"), StandardCharsets.UTF_8);
        assertTrue(yaml, yaml.contains("/api/portal" + pack.suffix + "/v1/orders/search") && yaml.contains("portalSub" + pack.suffix));

        // Re-importing the export reports code "1", and all three APIs already exist, so they
        // count as updated, not added.
        JSONObject reimport = importFile("api.zip", export.getBody());
        assertEquals("1", reimport.getString("code"));
        assertEquals(3, reimport.getJSONObject("data").getJSONObject("apiInfo").getIntValue("updatedCount"));

        String operation = unique("swaggerOp");
        // A minimal Swagger 2.0 document with one GET operation. A unique title and operationId
        // make it a new API.
        String swagger = "{\"swagger\":\"2.0\",\"info\":{\"title\":\"" + unique("swaggerP") + "\",\"version\":\"1\"},"
                + "\"host\":\"127.0.0.1:18002\",\"paths\":{\"/pets\":{\"get\":{\"operationId\":\"" + operation + "\","
                + "\"parameters\":[{\"name\":\"limit\",\"in\":\"query\",\"type\":\"integer\",\"required\":false}],"
                + "\"responses\":{\"200\":{\"description\":\"pets\"}}}}}}";
        JSONObject json = importFile("pets.json", swagger.getBytes(StandardCharsets.UTF_8));
        assertEquals(json.toJSONString(), 1, json.getJSONObject("data").getJSONObject("apiInfo").getIntValue("addedCount"));
        // The operationId becomes the API name, and the path becomes its stored backend URL.
        assertEquals("/pets", jdbc.queryForObject("select backendurl from api_info where api_name = ?", String.class, operation));
    }

    /**
     * Definitions and properties without a type, definitions used twice, composed of others
     * (allOf), or referring to themselves under a title, and an operation answering only 204,
     * import; only the self-reference becomes a loop placeholder.
     */
    @Test
    public void jsonSwaggerDefinitionsImportAsTheirModels() {
        String get = unique("swaggerGet");
        String id = "\"parameters\":[{\"name\":\"id\",\"in\":\"path\",\"required\":true,\"type\":\"string\"}]";
        // User has no type, Order uses User twice plus Node and Vip, Vip combines User with inline
        // properties through allOf, and Node refers to itself under a title. The delete operation
        // answers only 204.
        String swagger = "{\"swagger\":\"2.0\",\"info\":{\"title\":\"" + unique("swaggerP") + "\",\"version\":\"1\"},"
                + "\"host\":\"127.0.0.1:18002\",\"paths\":{\"/orders/{id}\":{"
                + "\"get\":{\"operationId\":\"" + get + "\"," + id + ",\"responses\":{\"200\":{\"description\":\"o\","
                + "\"schema\":{\"$ref\":\"#/definitions/Order\"}}}},"
                + "\"delete\":{\"operationId\":\"" + unique("swaggerDelete") + "\"," + id + ",\"responses\":{\"204\":{\"description\":\"gone\"}}}}},"
                + "\"definitions\":{\"User\":{\"properties\":{\"nick\":{\"type\":\"string\"}}},"
                + "\"Vip\":{\"allOf\":[{\"$ref\":\"#/definitions/User\"},{\"properties\":{\"level\":{\"type\":\"integer\"},\"note\":{\"description\":\"any\"}}}]},"
                + "\"Node\":{\"type\":\"object\",\"title\":\"TreeNode\",\"properties\":{\"next\":{\"$ref\":\"#/definitions/Node\"}}},"
                + "\"Order\":{\"type\":\"object\",\"properties\":{\"buyer\":{\"$ref\":\"#/definitions/User\"},"
                + "\"seller\":{\"$ref\":\"#/definitions/User\"},\"root\":{\"$ref\":\"#/definitions/Node\"},\"vip\":{\"$ref\":\"#/definitions/Vip\"}}}}}";
        JSONObject json = importFile("orders.json", swagger.getBytes(StandardCharsets.UTF_8));
        // Both operations, the GET and the 204-only DELETE, are added.
        assertEquals(json.toJSONString(), 2, json.getJSONObject("data").getJSONObject("apiInfo").getIntValue("addedCount"));
        long apiId = jdbc.queryForObject("select api_id from api_info where api_name = ?", Long.class, get);
        String api = v3("/v3/api/search/id", obj("id", apiId)).toJSONString();
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of matches. Exactly one loop placeholder, for Node's self-reference.
        assertEquals(api, 1, api.split("Loop reference", -1).length - 1);
        // "nick" appears three times: twice for buyer and seller, and once inside Vip through
        // allOf.
        assertEquals(api, 3, api.split("\"nick\"", -1).length - 1);
        // "level" and the typeless "note" come from Vip's inline allOf part.
        assertTrue(api, api.contains("\"level\"") && api.contains("\"note\""));
    }

    @Test
    public void refusesOtherFormatsBrokenDocumentsUnknownIdsAndOtherTypes() throws Exception {
        // Any extension other than .zip, .json or .yaml gets code "-1" and the format message.
        JSONObject txt = importFile("api.txt", "x".getBytes(StandardCharsets.UTF_8));
        assertEquals("-1", txt.getString("code"));
        assertEquals("Unsupported file format: use a .zip, .json or .yaml file.", txt.getString("msg"));
        // A truncated JSON document is reported as unparsable.
        assertEquals("The file could not be parsed.", importFile("broken.json", "{\"swagger\":".getBytes(StandardCharsets.UTF_8)).getString("msg"));

        // Ids matching no API produce a message instead of a zip.
        JSONObject unknown = JSON.parseObject(get("/swagger/export?ids=" + Long.MAX_VALUE).getBody());
        assertEquals("No API to export.", unknown.getString("msg"));
        PortalTestSupport.ApiPack pack = PortalTestSupport.apiPack(this, jdbc);
        // Only the json export type is accepted here; "yaml" is refused with its own message.
        JSONObject yaml = JSON.parseObject(get("/swagger/export?ids=" + pack.searchApiId + "&type=yaml").getBody());
        assertEquals("Unsupported export type: yaml", yaml.getString("msg"));
    }
}
