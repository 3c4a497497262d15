/*
 * Tests the REST resources under app/rs against the shared host and the seven alerts of
 * stubs/alerts.json: the summary at nc, the critical list at nc/alerts, the paged table at
 * alert/page/N and the bulk PUT at alert. One test calls PagedResponseBuilder directly with two
 * made-up alerts. The bulk update changes alert states on the shared host, so act values read by
 * other tests depend on whether it ran first; the sort test checks only order, not values.
 */
package com.hp.sdn.app.sentinel.ui.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.sdn.Severity;
import com.hp.sdn.alert.Alert;
import com.hp.sdn.app.sentinel.ui.HostTest;
import com.hp.util.Page;
import com.hp.util.PageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.ws.rs.core.Response;

import org.junit.Test;

/**
 * The notification summary, the critical alerts, the alert table and the bulk state update,
 * through the stand-in host and stubs/alerts.json.
 */
public class AlertsTest extends HostTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * The sysId that the PUT pairs with uids; a1 and a7 under it are expected to be set.
     */
    private static final String SYS_ID = "6f1c2d3e-4a5b-4c6d-8e7f-0a1b2c3d4e5f";
    /**
     * Three rows a page, by severity ascending; the page links are expected to carry this query
     * unchanged.
     */
    private static final String QUERY = "?pageSize=3&sortColumn=sev&asc=true";

    private static JsonNode get(String path) throws Exception {
        Reply reply = call("GET", "app/rs/" + path, null, null);
        assertEquals(200, reply.status);
        return MAPPER.readTree(reply.body);
    }

    @Test
    public void summaryCountsTheCriticalAlertsOfItsOrigin() throws Exception {
        // One bucket counting three critical alerts, matching the three that nc/alerts lists.
        assertEquals("{\"buckets\":[{\"id\":\"alerts\",\"icon\":\"CRIT\",\"text\":\"3\"}]}",
                get("nc").toString());
    }

    @Test
    public void criticalAlertsComeNewestFirst() throws Exception {
        Reply reply = call("GET", "app/rs/nc/alerts", null, null);
        assertEquals(200, reply.status);
        // No Content-Range, so the critical list is not served as partial content.
        assertNull(reply.header("Content-Range"));
        JsonNode alerts = MAPPER.readTree(reply.body);
        assertEquals(3, alerts.size());
        for (int i = 0; i < alerts.size(); i++) {
            assertEquals("CRITICAL", alerts.get(i).path("severity").asText());
            // Newest first: i=0 expects n3, i=2 expects n1.
            assertEquals("n" + (3 - i), alerts.get(i).path("id").path("value").asText());
        }
    }

    @Test
    public void moreThanOnePageIsPartialContentWithATimestampRange() {
        Alert early = new Alert("x1", UUID.randomUUID(), "t", "o", new Date(0), Severity.INFO, true, "");
        Alert late = new Alert("x2", UUID.randomUUID(), "t", "o", new Date(86400000), Severity.INFO, true, "");
        Response response = PagedResponseBuilder.build(
                new Page<>(new PageRequest(2), Arrays.asList(late, early), 3), Alert.class);
        assertEquals(206, response.getStatus());
        assertEquals("ts Thu, 01 Jan 1970 00:00:00 GMT - Fri, 02 Jan 1970 00:00:00 GMT",
                response.getMetadata().getFirst("Content-Range"));
    }

    @Test
    public void alertTablePagesItsOriginsAlertsWithLinksKeepingTheQuery() throws Exception {
        JsonNode first = get("alert/page/1" + QUERY);
        // Seven alerts at three a page give maxPage (7+3-1)/3 = 3.
        assertEquals("1,3,3,7", first.path("page") + "," + first.path("pageSize") + ","
                + first.path("maxPage") + "," + first.path("total"));
        // Page 1 has next and last links but no prev.
        assertEquals("[{\"rel\":\"next\",\"href\":\"alert/page/2" + QUERY + "\"},"
                + "{\"rel\":\"last\",\"href\":\"alert/page/3" + QUERY + "\"}]", first.path("links").toString());
        assertEquals("INFO,INFO,WARN", column(first, "sev"));
        assertEquals("Aruba Protector App", first.path("rows").get(0).path("orig").asText());

        JsonNode second = get("alert/page/2" + QUERY);
        assertEquals("{\"rel\":\"prev\",\"href\":\"alert/page/1" + QUERY + "\"}",
                second.path("links").get(0).toString());
        // Ascending severity runs across pages: INFO,INFO,WARN then WARN,CRIT,CRIT.
        assertEquals("WARN,CRIT,CRIT", column(second, "sev"));
    }

    @Test
    public void alertTableSortsByEachColumnAndDefaultsToNewestFirst() throws Exception {
        // Each case gives the query, the column to read and the expected direction; the last three
        // show that sortColumn without asc, asc without sortColumn, or neither, all fall back to
        // timestamps newest first.
        String[][] cases = {
            {"sortColumn=act&asc=true", "act", "up"}, {"sortColumn=act&asc=false", "act", "down"},
            {"sortColumn=sev&asc=false", "sev", "down"}, {"sortColumn=topic&asc=true", "topic", "up"},
            {"sortColumn=orig&asc=false", "orig", "down"}, {"sortColumn=ts&asc=true", "ts", "up"},
            {"sortColumn=sev", "ts", "down"}, {"asc=true", "ts", "down"}, {"", "ts", "down"},
        };
        for (String[] c : cases) {
            JsonNode page = get("alert/page/1?pageSize=0&" + c[0]);
            // pageSize=0 is expected to become 20, so all seven alerts fit on page 1.
            assertEquals(20, page.path("pageSize").asInt());
            assertEquals(7, page.path("rows").size());
            List<String> values = Arrays.asList(column(page, c[1])
                    .replace("INFO", "1").replace("WARN", "2").replace("CRIT", "3").split(","));
            List<String> sorted = new ArrayList<>(values);
            sorted.sort(c[2].equals("up") ? Comparator.<String>naturalOrder() : Comparator.<String>reverseOrder());
            // The query is the message, so a failure names its case.
            assertEquals(c[0], sorted, values);
        }
    }

    private static String column(JsonNode page, String field) {
        StringBuilder values = new StringBuilder();
        for (JsonNode row : page.path("rows")) {
            // Comma-joined values of one field over the rows, e.g. "INFO,INFO,WARN".
            values.append(values.length() > 0 ? "," : "").append(row.path(field).asText());
        }
        return values.toString();
    }

    private static String states() throws Exception {
        // The act values of all seven alerts oldest first, so position i is the i-th alert by
        // time.
        return column(get("alert/page/1?pageSize=0&sortColumn=ts&asc=true"), "act");
    }

    @Test
    public void bulkUpdateSetsTheListedAlertsOnly() throws Exception {
        // By time: a1, a2, a3, a4, a5, a6, a7.
        assertEquals("true,true,true,false,false,false,true", states());
        // Four entries: a1 and a7 with the sysId, a2 without a sysId, and one without a uid; only
        // the first two are set, so the reply is "2" and a2 stays true.
        Reply reply = call("PUT", "app/rs/alert", null, "{\"act\":false,\"update\":[{\"uid\":\"a1\",\"sysId\":\""
                + SYS_ID + "\"},{\"uid\":\"a7\",\"sysId\":\"" + SYS_ID + "\"},{\"uid\":\"a2\"},{\"sysId\":\"" + SYS_ID + "\"}]}");
        assertEquals(200, reply.status);
        assertEquals("2", reply.body);
        assertEquals("false,true,true,false,false,false,false", states());

        // Without "act" or "update" nothing is set.
        for (String body : new String[] {"{\"update\":[{\"uid\":\"a2\",\"sysId\":\"" + SYS_ID + "\"}]}", "{\"act\":false}"}) {
            // A body missing act or update fails with 400 or more and changes no state.
            assertTrue(call("PUT", "app/rs/alert", null, body).status >= 400);
        }
        assertEquals("false,true,true,false,false,false,false", states());
    }
}
