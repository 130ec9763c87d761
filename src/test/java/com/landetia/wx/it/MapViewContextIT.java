/*
 * Drives the map view context services in the running app through a signed-in WebClient. The first
 * test saves one item of each kind, checks that every reference list is filled, renames the
 * context without adding one, finds it among the current session's contexts and deletes everything
 * it made. The second saves and deletes SRS definitions through the admin service, and the third
 * checks that invalid items and calls without the XSRF token are refused without adding a context.
 */
package com.landetia.wx.it;

import static com.landetia.wx.it.RpcServicesIT.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapExtent;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTService;
import com.landetia.wx.mapviewcontext.shared.service.SRSDefinitionGWTService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Map view contexts and their reference items through MapViewContextGWTService in the running app. */
public class MapViewContextIT {

    private static final String SERVICE = "/api/desktop/MapViewContextGWTService";

    /**
     * JUnit 4 makes a new instance for each test method, so each test signs in with its own
     * client.
     */
    private final WebClient client = WebClient.signedIn();

    private Object call(String method, Object... args) {
        // Calls that change data send the XSRF token.
        return client.rpcXsrf(SERVICE, MapViewContextGWTService.class, method, args);
    }

    private List<?> find(String what) {
        // The lists are read by plain RPC from the matching findAll method, e.g. "Layers" calls
        // findAllLayers.
        return (List<?>) client.rpc(SERVICE, MapViewContextGWTService.class, "findAll" + what);
    }

    @Test
    public void itemsAreSavedReplacedAndDeleted() {
        MapViewContext harbour = new MapViewContext();
        harbour.setName("Harbour");
        harbour = (MapViewContext) call("saveOrUpdate", harbour);
        Layer radar = new Layer();
        radar.setName("Radar");
        radar = (Layer) call("saveOrUpdate", radar);
        MapExtent coast = new MapExtent();
        coast.setName("Coast");
        coast = (MapExtent) call("saveOrUpdate", coast);
        SRSDefinition srs = new SRSDefinition();
        srs.setValue("EPSG:3067");
        srs = (SRSDefinition) call("saveOrUpdate", srs);
        MapMenuItem overlays = new MapMenuItem();
        overlays.setMenuItemTitle("Overlays");
        overlays = (MapMenuItem) call("saveOrUpdate", overlays);
        // Count taken before the rename, to show that it updates rather than adds.
        int contexts = find("MapViewContexts").size();
        assertTrue(find("Layers").size() > 0 && find("MapExtents").size() > 0 && find("SRSDefinitions").size() > 0
            && find("MapMenuItems").size() > 0 && find("LayerTypes").size() > 0 && find("GeoFormatTypes").size() > 0);

        harbour.setName("Port");
        call("saveOrUpdate", harbour);
        // The context now carries its id, so saving it again updates the stored row.
        assertEquals(contexts, find("MapViewContexts").size());
        Long harbourId = harbour.getId();
        List<?> current = (List<?>) client.rpc(SERVICE, MapViewContextGWTService.class, "findCurrentSessionMapViewContexts");
        // The current session's contexts must hold the same id under the new name.
        assertTrue(current.stream().anyMatch(c -> harbourId.equals(((MapViewContext) c).getId()) && "Port".equals(((MapViewContext) c).getName())));

        call("deleteMapViewContext", harbour.getId());
        call("deleteLayer", radar.getId());
        call("deleteMapExtent", coast.getId());
        call("deleteSRSDefinition", srs.getId());
        call("deleteMapMenuItem", overlays.getId());
        // Deleting the context leaves exactly one fewer.
        assertEquals(contexts - 1, find("MapViewContexts").size());
        for (Object layer : find("Layers")) {
            assertFalse(((Layer) layer).getId().equals(radar.getId()));
        }
    }

    @Test
    public void adminSrsDefinitionsAreSavedAndDeletedEvenWithoutValue() {
        String admin = "/api/admin/SRSDefinitionGWTService";
        SRSDefinition blank = new SRSDefinition();
        SRSDefinition finland = new SRSDefinition();
        finland.setValue("EPSG:3067");
        // Each list is wrapped in an ArrayList so the argument is a concrete list type the RPC
        // serializer can write.
        client.rpc(admin, SRSDefinitionGWTService.class, "saveOrUpdate", new ArrayList<>(List.of(blank)));
        client.rpc(admin, SRSDefinitionGWTService.class, "saveOrUpdate", new ArrayList<>(List.of(finland)));
        client.rpc(admin, SRSDefinitionGWTService.class, "delete", finland);
        client.rpc(admin, SRSDefinitionGWTService.class, "delete", blank);
        assertEquals(2, ((List<?>) client.rpc(admin, SRSDefinitionGWTService.class, "findAllSRSDefinitions")).size());
    }

    @Test
    public void invalidItemsAndCallsWithoutTheTokenAreRefused() {
        int contexts = find("MapViewContexts").size();
        // ResourceValidationException is unchecked and no method declares it, so GWT RPC answers
        // with HTTP 500 and names it in the server log only.
        MapViewContext unnamed = new MapViewContext();
        unnamed.setName("");
        // An empty name is refused; the answer is HTTP 500 as the existing comment explains.
        assertEquals(500, assertThrows(RpcException.class, () -> call("saveOrUpdate", unnamed)).getStatus());
        // A definition without a value is refused on this service.
        assertEquals(500, assertThrows(RpcException.class, () -> call("saveOrUpdate", new SRSDefinition())).getStatus());
        // Deleting id 0 is refused the same way.
        assertEquals(500, assertThrows(RpcException.class, () -> call("deleteMapViewContext", 0L)).getStatus());
        MapViewContext named = new MapViewContext();
        named.setName("Harbour");
        // The same save sent without the XSRF token fails with RpcTokenException.
        assertFails("RpcTokenException", () -> client.rpc(SERVICE, MapViewContextGWTService.class, "saveOrUpdate", named));
        // None of the refused calls added a context.
        assertEquals(contexts, find("MapViewContexts").size());
    }
}
