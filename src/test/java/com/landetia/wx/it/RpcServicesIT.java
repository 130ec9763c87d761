/*
 * Exercises the app's GWT RPC services over HTTP. Each test signs in its own WebClient and calls
 * service methods by interface and name, as the GWT client would. Results come back decoded into
 * the shared model classes. Failures come back as RpcException, which assertFails matches by the
 * thrown exception's class name. The session, preference and system property tests read back what
 * they wrote, so within one session their calls depend on the order they are made in.
 */
package com.landetia.wx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.wx.common.client.PreferenceGWTService;
import com.landetia.wx.common.client.SessionUserDataGWTService;
import com.landetia.wx.common.client.TimeZoneGWTService;
import com.landetia.wx.common.client.model.ClientSystemProperty;
import com.landetia.wx.common.client.model.PingResponse;
import com.landetia.wx.common.client.systemproperty.SystemPropertyGWTService;
import com.landetia.wx.mapviewcontext.shared.service.SRSDefinitionGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/** The GWT RPC services through the running app, called as the GWT client calls them. */
public class RpcServicesIT {

    /**
     * Servlet paths. Each is used with its matching service interface, whose method signatures
     * WebClient writes into the request.
     */
    static final String SESSION = "/api/desktop/SessionUserDataService";
    static final String PREFERENCES = "/api/desktop/PreferenceService";
    static final String PROPERTIES = "/api/admin/SystemPropertyGWTService";
    static final String TIME_ZONES = "/api/desktop/TimeZoneGWTService";
    static final String SRS = "/api/admin/SRSDefinitionGWTService";

    /** Asserts that the call fails with an exception whose class name ends with the given one. */
    static void assertFails(String exception, Runnable call) {
        // fail throws an AssertionError, not an RpcException, so a call that succeeds is not
        // swallowed by the catch.
        try {
            call.run();
            fail("expected " + exception);
        } catch (RpcException e) {
            // String.valueOf turns a null class name (an answer that was not //EX) into "null".
            // Such a failure then reports the RpcException's message instead of throwing a
            // NullPointerException.
            assertTrue(e.getMessage(), String.valueOf(e.getExceptionClassName()).endsWith(exception));
        }
    }

    @Test
    public void sessionUserData() {
        WebClient client = WebClient.signedIn();
        // The organization set here is read back in the session data below, so the order of these
        // calls matters.
        assertTrue(client.rpc(SESSION, SessionUserDataGWTService.class, "setCurrentViewContext", "org-a", "view-a").equals(true));
        SessionUserData data = (SessionUserData) client.rpc(SESSION, SessionUserDataGWTService.class, "getSessionUserData");
        assertEquals("demo", data.getUsername());
        assertEquals("org-a", data.getOrganizationCode());
        // A signed-in session pings as active. WebClient writes the boolean argument true as 1.
        assertTrue(((PingResponse) client.rpc(SESSION, SessionUserDataGWTService.class, "pingServer", true)).isActive());

        WebClient anonymous = new WebClient();
        // Without sign-in the ping still answers, reporting an inactive session, while reading the
        // session data fails with the service's exception.
        assertFalse(((PingResponse) anonymous.rpc(SESSION, SessionUserDataGWTService.class, "pingServer", true)).isActive());
        assertFails("VaiUnknownAccountException", () -> anonymous.rpc(SESSION, SessionUserDataGWTService.class, "getSessionUserData"));
    }

    @Test
    public void preferencesNeedTheXsrfTokenAndGiveTheTimeZone() {
        WebClient client = WebClient.signedIn();
        Preference zone = new Preference();
        zone.setCode("TIMEZONE");
        zone.setValue("Europe/Helsinki");
        // Plain rpc sends no XSRF token, so the preference service refuses the call. rpcXsrf
        // derives the token from the XSRF-SESSION cookie that signedIn got by opening the desktop.
        assertFails("RpcTokenException", () -> client.rpc(PREFERENCES, PreferenceGWTService.class, "persistPreference", zone));
        assertTrue(((GenericResponse<?>) client.rpcXsrf(PREFERENCES, PreferenceGWTService.class, "persistPreference", zone)).isOk());
        GenericResponse<?> found = (GenericResponse<?>) client.rpcXsrf(PREFERENCES, PreferenceGWTService.class, "findPreference", "TIMEZONE");
        // The found response carries the stored Preference as its entity.
        assertEquals("Europe/Helsinki", ((Preference) found.getEntity()).getValue());

        // The offset follows the stored TIMEZONE preference. It is in milliseconds, as
        // TimeZone.getOffset gives it, and includes any daylight saving in force now.
        Integer offset = (Integer) client.rpc(TIME_ZONES, TimeZoneGWTService.class, "getUserTimeZoneOffsetToUTC");
        assertEquals(TimeZone.getTimeZone("Europe/Helsinki").getOffset(System.currentTimeMillis()), offset.intValue());
        assertTrue(((List<?>) client.rpc(TIME_ZONES, TimeZoneGWTService.class, "getTimeZones")).contains("Europe/Helsinki"));

        assertTrue(((GenericResponse<?>) client.rpcXsrf(PREFERENCES, PreferenceGWTService.class, "deletePreference", "TIMEZONE")).isOk());
        // After deletion, findPreference answers with a response that is not ok rather than
        // failing.
        assertFalse(((GenericResponse<?>) client.rpcXsrf(PREFERENCES, PreferenceGWTService.class, "findPreference", "TIMEZONE")).isOk());
    }

    private static ClientSystemProperty property(String key, String value) {
        ClientSystemProperty property = new ClientSystemProperty();
        property.setKey(key);
        property.setValue(value);
        return property;
    }

    @Test
    public void systemPropertiesAreSavedLoadedAndDeleted() {
        WebClient client = WebClient.signedIn();
        // Adding the current nanoTime to the key keeps this run's properties apart from any
        // already stored.
        String key = "it.key." + System.nanoTime();
        // WebClient tells the saveOrUpdate overloads apart by argument count and types. The null
        // first argument fits any object parameter.
        ClientSystemProperty saved = (ClientSystemProperty) client.rpc(PROPERTIES, SystemPropertyGWTService.class, "saveOrUpdate", null, key, "v1");
        assertEquals("v1", saved.getValue());

        // A parent with one child checks that nested properties are saved and loaded back.
        ClientSystemProperty parent = property(key + ".parent", "");
        parent.getChildProperties().add(property("child", "c1"));
        assertEquals(true, client.rpc(PROPERTIES, SystemPropertyGWTService.class, "saveOrUpdate", parent));
        // The list is copied into an ArrayList because Out writes the argument's own class into
        // the request, and List.of returns a different class.
        ArrayList<ClientSystemProperty> list = new ArrayList<>(List.of(property(key, "v2")));
        // The list overwrites v1, saved above, with v2 for the same key.
        assertEquals(true, client.rpc(PROPERTIES, SystemPropertyGWTService.class, "saveOrUpdate", list));

        ClientSystemProperty loaded = (ClientSystemProperty) client.rpc(PROPERTIES, SystemPropertyGWTService.class, "load", key + ".parent");
        assertEquals("c1", loaded.getChildProperties().get(0).getValue());
        assertEquals("v2", ((ClientSystemProperty) client.rpc(PROPERTIES, SystemPropertyGWTService.class, "load", key)).getValue());
        assertTrue(((List<?>) client.rpc(PROPERTIES, SystemPropertyGWTService.class, "loadAll")).stream()
            .anyMatch(p -> key.equals(((ClientSystemProperty) p).getKey()) && "v2".equals(((ClientSystemProperty) p).getValue())));
        // The desktop page also carries the stored properties, so the new key appears in its HTML.
        assertTrue(client.get("/desktop").body().contains(key));

        // delete takes the same null first argument as the three-argument saveOrUpdate. Afterwards
        // load answers null instead of failing.
        assertEquals(true, client.rpc(PROPERTIES, SystemPropertyGWTService.class, "delete", null, key));
        assertNull(client.rpc(PROPERTIES, SystemPropertyGWTService.class, "load", key));
    }

    @Test
    public void srsDefinitionsAreSavedAndDeleted() {
        WebClient client = WebClient.signedIn();
        SRSDefinition srs = new SRSDefinition();
        srs.setValue("EPSG:3067");
        // The definition is copied into an ArrayList for the same reason as in the system property
        // test. Its value must then be listed beside EPSG:4326.
        client.rpc(SRS, SRSDefinitionGWTService.class, "saveOrUpdate", new ArrayList<>(List.of(srs)));
        assertTrue(srsValues(client).contains("EPSG:3067") && srsValues(client).contains("EPSG:4326"));
        // delete takes the definition object itself, and its value is gone from the list
        // afterwards.
        client.rpc(SRS, SRSDefinitionGWTService.class, "delete", srs);
        assertFalse(srsValues(client).contains("EPSG:3067"));
    }

    /**
     * Reads all definitions and keeps only their values. Each call asks the service again.
     */
    private static List<String> srsValues(WebClient client) {
        List<String> values = new ArrayList<>();
        for (Object srs : (List<?>) client.rpc(SRS, SRSDefinitionGWTService.class, "findAllSRSDefinitions")) {
            values.add(((SRSDefinition) srs).getValue());
        }
        return values;
    }
}
