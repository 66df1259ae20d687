package com.hikvision.artemis.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtazo.OpenApiAT;
import com.obtazo.util.DateUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.web.client.RestTemplate;

/**
 * The door-events client (com.obtazo) exports two pages of door events to one CSV file through the gateway,
 * over the TLS front (https://127.0.0.1:8443) to the door-events backend stand-in.
 */
public class DoorEventsClientTest extends GatewayTestBase {

    private static final String PATH = "/api/acs/v2/door/events";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void clientExportsTwoPagesOfEventsToOneCsv() throws Exception {
        JSONObject consumer = consumer();
        authorize(consumer, doorEventsApi());

        // The test, the client and the backend each take their window from today's date, so a
        // run that crosses midnight is made again.
        LocalDate day;
        int total;
        File[] csv;
        do {
            day = LocalDate.now();
            // What the backend holds for the client's filter and window (yesterday 00:00 to tomorrow 00:00).
            JSONObject query = obj("pageNo", 1, "pageSize", 1000, "doorIndexCodes", array("door-0001", "door-0002"),
                    "eventTypes", array("196893"),
                    "startTime", DateUtil.dateAddFormat(-1, "yyyy-MM-dd'T'00:00:00XXX"),
                    "endTime", DateUtil.dateAddFormat(1, "yyyy-MM-dd'T'00:00:00XXX"));
            total = JSON.parseObject(new RestTemplate().postForObject("http://127.0.0.1:18002" + PATH, query, String.class))
                    .getJSONObject("data").getIntValue("total");

            File dir = folder.newFolder();
            JSONObject config = obj("startday", -1, "endday", 1, "doorIndexCodes", "door-0001,door-0002",
                    "receiveField", "", "eventTypes", "196893", "artemisHost", "127.0.0.1:8443",
                    "artemisAppKey", consumer.getString("appKey"), "artemisAppSecret", consumer.getString("appSecret"),
                    "filePath", dir.getPath() + File.separator, "isPrintResData", 0, "pageSize", (total + 1) / 2);
            Files.write(new File(dir, "config.json").toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
            // The client looks for config.json in configPath first, then in its working directory
            // (user.dir, fixed for this JVM).
            OpenApiAT.configPath = dir.getPath() + File.separator;
            OpenApiAT.runAtApi();
            csv = dir.listFiles((d, name) -> name.startsWith("HikAtRecord_") && name.endsWith(".csv"));
        } while (!day.equals(LocalDate.now()));

        assertTrue(total > 2);
        assertEquals(1, csv.length);
        List<String> lines = Files.readAllLines(csv[0].toPath(), StandardCharsets.UTF_8);
        assertEquals("jobNo,eventTime,doorIndexCode", lines.get(0));
        assertEquals(total, lines.size() - 1);
        assertEquals(total, new HashSet<>(lines.subList(1, lines.size())).size());
        for (String line : lines.subList(1, lines.size())) {
            assertTrue(line, line.endsWith(",door-0001") || line.endsWith(",door-0002"));
        }
    }

    /** The example pack's door-events API (imported at a first start), else the same API registered now. */
    private JSONObject doorEventsApi() {
        JSONArray found = v3("/v3/api/search/fuzzy/path", obj("keyword", PATH)).getJSONArray("list");
        for (int i = 0; i < found.size(); i++) {
            if (PATH.equals(found.getJSONObject(i).getString("path"))) {
                return found.getJSONObject(i);
            }
        }
        return v3("/v3/api/add", apiReq(unique("door-events"), PATH, group(), newProvider(unique("gwp"), "127.0.0.1:18002"))
                .fluentPutAll(obj("description", "door events", "protocol", "HTTPS", "authenticationMode", true,
                        "backendPath", PATH, "backendTimeout", 10000, "status", "ONLINE",
                        "response", obj("contentType", "application/json", "example", "{\"code\":\"0\"}"))));
    }
}
