/*
 * Checks that gateway calls become call statistics that can be found through /v3/statistic/filter,
 * that StatisticCleaner removes records older than statistic.persistence.cycle days, and that the
 * stored response body follows the call statistic config switch. Records reach storage in batches
 * written by MonitorStatiticTask, so awaitRecords runs monitorTimer on each poll and then queries
 * with search until enough records show up. search sends times in UTC+8 and with millisecond
 * precision, in the format of ISO.
 */
package com.hikvision.artemis.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.PortalTestSupport;
import com.hikvision.artemis.error.code.ErrorCode.ARTEMIS_NETFLIX_CORE;
import com.hikvision.artemis.statistics.MonitorStatiticTask;
import com.hikvision.artemis.statistics.StatisticCleaner;
import com.hikvision.artemis.statistics.model.CallStatistic;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Calls are recorded (PreStatisticFilter, PostStatisticFilter,
 * MonitorStatiticTask) and found through /v3/statistic/filter; StatisticCleaner; the response
 * body kept as configured.
 */
public class GatewayStatisticTest extends GatewayTestBase {

    /**
     * Milliseconds and offset, as in the filter's startTime and endTime.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    @Autowired
    private MonitorStatiticTask monitorStatiticTask;

    @Autowired
    private StatisticCleaner statisticCleaner;

    /**
     * Retention period in days, the bound the cleaner test places its two records around.
     */
    @Value("${statistic.persistence.cycle}")
    private int cycleDays;

    @Test
    public void callsAreRecordedAndFound() throws Exception {
        // The required header q is forwarded unchanged and recorded as a call parameter.
        JSONObject api = api("stat", obj("httpMethod", "POST", "backendHttpMethod", "POST", "authenticationMode", true,
                "inputParams", array(obj("name", "q", "position", "Head", "type", "string", "required", true,
                        "backendParam", obj("name", "q", "position", "Head")))));
        JSONObject c = consumer();
        authorize(c, api);
        // A unique value lets the record's parameter be matched to this call.
        String marker = unique("v");
        assertEquals("/stat", signedPost(api, c, "{}", "q", marker).getString("path"));
        JSONObject down = api("down", obj("providerId", newProvider(unique("gwp"), "127.0.0.1:1")));
        assertEquals(503, get(down.getString("path")).getStatusCodeValue());

        // Waits for one record from the last day.
        JSONObject ok = awaitRecords(api.getString("name"), 1, 1).getJSONObject(0);
        // Status 1 marks a success, and 0 a failure at 310.
        assertEquals(1, ok.getIntValue("status"));
        assertEquals(c.getString("name"), ok.getString("consumerName"));
        // No X-Forwarded-For was sent, so the client address is the local one.
        assertEquals("127.0.0.1", ok.getString("clientAddr"));
        assertEquals(marker, ok.getJSONArray("callParams").getJSONObject(0).getString("paramValue"));
        // The stored response is the echo JSON, which holds the backend path.
        assertTrue(ok.getString("response").contains("\"/stat\""));
        JSONObject failed = awaitRecords(down.getString("name"), 1, 1).getJSONObject(0);
        assertEquals(0, failed.getIntValue("status"));
        assertEquals("Inner server error 503", failed.getString("failCause"));
        // The stored failure answer carries the BACKEND_ERROR code.
        assertTrue(failed.getString("response").contains(ARTEMIS_NETFLIX_CORE.BACKEND_ERROR.getCode()));
    }

    @Test
    public void cleanerRemovesWhatIsOlderThanTheCycle() throws Exception {
        String name = unique("gwclean");
        // One record a day past the cycle and one a day inside it. For a 7-day cycle, that is 8
        // and 6 days ago.
        monitorStatiticTask.addCallStatistic(record(name, cycleDays + 1));
        monitorStatiticTask.addCallStatistic(record(name, cycleDays - 1));
        // A window of cycleDays+2 days covers both records.
        assertEquals(2, awaitRecords(name, cycleDays + 2, 2).size());

        statisticCleaner.cleanStatistics();
        // Searched once with the same window, only the newer record remains.
        assertEquals(1, search(name, cycleDays + 2).size());
    }

    @Test
    public void responseBodyIsKeptAsConfigured() throws Exception {
        // Keeps the current switch as "true" or "false" so the finally block can restore it.
        String before = String.valueOf(call("/v3/statistic/queryCallStatisticConfig", "{}").getBooleanValue("data"));
        JSONObject api = api("text", obj());
        try {
            // One call is made with response keeping off and one with it on. Backend path /text
            // answers text/plain.
            v3("/v3/statistic/updateCallStatisticConfig", obj("status", "false"));
            get(api.getString("path"));
            v3("/v3/statistic/updateCallStatisticConfig", obj("status", "true"));
            get(api.getString("path"));
        } finally {
            v3("/v3/statistic/updateCallStatisticConfig", obj("status", before));
        }
        // Waits for both calls' records.
        JSONArray found = awaitRecords(api.getString("name"), 1, 2);
        assertEquals(2, found.size());
        // Two calls may share one millisecond, so their order in the list is not fixed.
        Set<String> responses = new HashSet<>();
        responses.add(found.getJSONObject(0).getString("response"));
        responses.add(found.getJSONObject(1).getString("response"));
        // The call made while off stored an empty response, and the call made while on stored the
        // text.
        assertEquals(new HashSet<>(Arrays.asList("plain answer", "")), responses);
    }

    private static CallStatistic record(String apiName, int daysAgo) {
        CallStatistic s = new CallStatistic();
        s.setApiName(apiName);
        s.setConsumerName("");
        s.setClientAddr("127.0.0.1");
        s.setResponseTime(1L);
        s.setStatus(1);
        s.setFailCause("");
        // daysAgo days before now. For daysAgo 8, that is now minus 691200000 ms.
        s.setTime(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)));
        s.setResponse("");
        s.setResponseType("application/json");
        // Built with fixed values and no call parameters, so only the name and time matter to the
        // cleaner test.
        s.setCallParams(Collections.emptySet());
        return s;
    }

    /**
     * Runs the batch writer (the 30 s scheduled run may hold its lock, and PostStatisticFilter
     * queues each record from its own executor) until the API has at least count records from
     * daysBack days ago until now.
     */
    private JSONArray awaitRecords(String apiName, int daysBack, int count) throws Exception {
        // A one-element array lets the lambda hand back the last search result.
        JSONArray[] found = new JSONArray[1];
        PortalTestSupport.await(count + " records of " + apiName, () -> {
            // Flushes queued records on each poll instead of waiting for the scheduled run.
            monitorStatiticTask.monitorTimer();
            found[0] = search(apiName, daysBack);
            return found[0].size() >= count;
        });
        return found[0];
    }

    /** Records of the API from daysBack days ago until now, newest first. */
    private JSONArray search(String apiName, int daysBack) {
        // UTC+8 offset, in which the window's times are written.
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.ofHours(8));
        // endTime lies a minute ahead so records written just now fall inside. pageSize 10 caps
        // the list at ten records.
        return v3("/v3/statistic/filter", obj("pageNo", 1, "pageSize", 10, "apiName", apiName,
                "startTime", now.minusDays(daysBack).format(ISO), "endTime", now.plusMinutes(1).format(ISO)))
                .getJSONArray("list");
    }
}
