/*
 * Drives DesktopGWTService in the running app through a signed-in WebClient. The session view
 * context is set to a fresh organization, then a page and a module are saved, the page is copied,
 * the selection moved and the original deleted, and switching organizations shows that each one
 * sees only its own pages. Desktop calls carry the XSRF token; the session calls use plain RPC.
 */
package com.landetia.wx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.vsoweb.client.model.component.Module;
import com.landetia.vsoweb.client.model.component.Page;
import com.landetia.wx.common.client.SessionUserDataGWTService;
import com.landetia.wx.desktop.shared.service.DesktopGWTService;

import org.junit.Test;

/** The organization's desktop through DesktopGWTService in the running app. */
public class DesktopIT {

    private static final String DESKTOP = "/api/desktop/DesktopGWTService";

    private static Object call(WebClient client, String method, Object... args) {
        // Every desktop call sends the XSRF token.
        return client.rpcXsrf(DESKTOP, DesktopGWTService.class, method, args);
    }

    @Test
    public void pagesAreSavedCopiedSelectedAndDeleted() {
        WebClient client = WebClient.signedIn();
        // nanoTime makes the organization new on each run, so its desktop starts empty.
        String organization = "it-org-" + System.nanoTime();
        // The view context decides which organization's desktop the following desktop calls use.
        client.rpc(RpcServicesIT.SESSION, SessionUserDataGWTService.class, "setCurrentViewContext", organization, "main");
        Desktop desktop = (Desktop) call(client, "getCurrentOrgDesktop");
        assertTrue(desktop.getPages().isEmpty());

        Page overview = new Page();
        overview.setName("Overview");
        overview.setDesktopId(desktop.getId());
        overview.setSelected(true);
        overview = (Page) call(client, "saveOrUpdate", overview);
        Module module = new Module();
        module.setPageId(overview.getId());
        module.setContent("{\"chart\":1}");
        // The module is saved on its own and tied to the page by pageId, so the copy below must
        // pick it up.
        module = (Module) call(client, "saveOrUpdate", module);

        Page copy = (Page) call(client, "copyPage", overview.getId(), "Copy");
        // Moves the selection from the original page to the copy.
        call(client, "changeSelectedPage", overview.getId(), copy.getId());
        Desktop reloaded = (Desktop) call(client, "getCurrentOrgDesktop");
        assertEquals(2, reloaded.getPages().size());
        Page reloadedCopy = reloaded.getPages().get(1);
        assertEquals("Copy", reloadedCopy.getName());
        assertTrue(reloadedCopy.isSelected() && !reloaded.getPages().get(0).isSelected());
        assertEquals("{\"chart\":1}", reloadedCopy.getModules().get(0).getContent());
        // The copied module keeps the content but gets a new id.
        assertNotEquals(module.getId(), reloadedCopy.getModules().get(0).getId());

        // The result comes back boxed as a Boolean, which assertEquals compares by equals.
        assertEquals(true, call(client, "delete", overview));
        assertEquals(false, call(client, "delete", overview));

        client.rpc(RpcServicesIT.SESSION, SessionUserDataGWTService.class, "setCurrentViewContext", organization + "-other", "main");
        // Another organization sees no pages.
        assertTrue(((Desktop) call(client, "getCurrentOrgDesktop")).getPages().isEmpty());
        client.rpc(RpcServicesIT.SESSION, SessionUserDataGWTService.class, "setCurrentViewContext", organization, "main");
        // Back in the first organization the copy is still there.
        assertFalse(((Desktop) call(client, "getCurrentOrgDesktop")).getPages().isEmpty());
    }
}
