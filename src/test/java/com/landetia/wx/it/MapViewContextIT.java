package com.landetia.wx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapExtent;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTService;

import java.util.List;

import org.junit.Test;

/** Map view contexts and their reference items through MapViewContextGWTService in the running app. */
public class MapViewContextIT {

    private static final String SERVICE = "/api/desktop/MapViewContextGWTService";

    private final WebClient client = WebClient.signedIn();

    private Object call(String method, Object... args) {
        return client.rpcXsrf(SERVICE, MapViewContextGWTService.class, method, args);
    }

    private List<?> find(String what) {
        return (List<?>) client.rpc(SERVICE, MapViewContextGWTService.class, "findAll" + what);
    }

    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("the call should be refused");
        } catch (RpcException e) {
            // refused
        }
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
        int contexts = find("MapViewContexts").size();
        assertTrue(find("Layers").size() > 0 && find("MapExtents").size() > 0 && find("SRSDefinitions").size() > 0
            && find("MapMenuItems").size() > 0 && find("LayerTypes").size() > 0 && find("GeoFormatTypes").size() > 0);

        harbour.setName("Port");
        call("saveOrUpdate", harbour);
        assertEquals(contexts, find("MapViewContexts").size());
        assertTrue(client.rpc(SERVICE, MapViewContextGWTService.class, "findCurrentSessionMapViewContexts").toString().length() > 0);

        call("deleteMapViewContext", harbour.getId());
        call("deleteLayer", radar.getId());
        call("deleteMapExtent", coast.getId());
        call("deleteSRSDefinition", srs.getId());
        call("deleteMapMenuItem", overlays.getId());
        assertEquals(contexts - 1, find("MapViewContexts").size());
        for (Object layer : find("Layers")) {
            assertFalse(((Layer) layer).getId().equals(radar.getId()));
        }
    }

    @Test
    public void invalidItemsAndCallsWithoutTheTokenAreRefused() {
        int contexts = find("MapViewContexts").size();
        MapViewContext unnamed = new MapViewContext();
        unnamed.setName("");
        assertRefused(() -> call("saveOrUpdate", unnamed));
        assertRefused(() -> call("saveOrUpdate", new SRSDefinition()));
        assertRefused(() -> call("deleteMapViewContext", 0L));
        MapViewContext named = new MapViewContext();
        named.setName("Harbour");
        assertRefused(() -> client.rpc(SERVICE, MapViewContextGWTService.class, "saveOrUpdate", named));
        assertEquals(contexts, find("MapViewContexts").size());
    }
}
