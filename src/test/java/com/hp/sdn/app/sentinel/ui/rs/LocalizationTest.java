/*
 * Reads GET app/rs/lion with only the core extension and with OTHER registered. The checks cover
 * the application's own bundles, the nav-lion that merges keys from every registered extension,
 * and extra bundles passed through under their own names.
 */
package com.hp.sdn.app.sentinel.ui.rs;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.sdn.app.sentinel.ui.HostTest;

import org.junit.Test;

/**
 * The application's Lion bundles, with the core UI extension's nav-lion merged in.
 */
public class LocalizationTest extends HostTest {

    @Test
    public void mergesTheExtensionsNavLionIntoTheApplications() throws Exception {
        Reply reply = call("GET", "app/rs/lion", null, null);
        assertEquals(200, reply.status);
        JsonNode bundles = new ObjectMapper().readTree(reply.body);
        assertEquals("Severity", bundles.path("alert-lion").path("sev").asText());
        assertEquals("Alerts", bundles.path("nav-lion").path("nav_alerts").asText());
        assertEquals("Home", bundles.path("nav-lion").path("nav_home").asText());
        // Only alert-lion and nav-lion with just the core extension; the other test removes OTHER
        // in finally so this count holds on the shared host.
        assertEquals(2, bundles.size());
    }

    @Test
    public void mergesTheLionOfEveryRegisteredExtension() throws Exception {
        registry().add(OTHER);
        try {
            JsonNode bundles = new ObjectMapper().readTree(call("GET", "app/rs/lion", null, null).body);
            assertEquals("Other", bundles.path("nav-lion").path("nav_other").asText());
            // nav_home is still present beside nav_other, so merging adds keys instead of
            // replacing the nav-lion bundle.
            assertEquals("Home", bundles.path("nav-lion").path("nav_home").asText());
            assertEquals("Other", bundles.path("other-lion").path("title").asText());
        } finally {
            registry().remove(OTHER.name());
        }
    }
}
