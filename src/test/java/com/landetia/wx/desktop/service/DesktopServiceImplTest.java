/*
 * Runs DesktopServiceImpl on an in-memory H2 database, with the session user service replaced by a
 * Mockito mock so each test decides its organization. signIn stubs the organization code, the page
 * helper saves pages with modules through the service, and the tests check copying, moving the
 * selection, deletion, that each organization has its own desktop and that a missing account is
 * refused. Each test signs in under its own organization code, so tests sharing the database do
 * not see each other's pages.
 */
package com.landetia.wx.desktop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.vsoweb.WxSpringEmConfig;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.vsoweb.client.model.component.Module;
import com.landetia.vsoweb.client.model.component.Page;
import com.landetia.wx.common.shared.exceptions.BusinessLogicException;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/** DesktopServiceImpl on an H2 database in memory, each test as its own organization. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = DesktopServiceImplTest.Config.class)
@TestPropertySource(properties = "jdbc.url=jdbc:h2:mem:desktop;DB_CLOSE_DELAY=-1")
public class DesktopServiceImplTest {

    @Configuration
    @Import(WxSpringEmConfig.class)
    @EnableTransactionManagement
    static class Config {

        @Bean
        public DesktopServiceImpl desktopService() {
            return new DesktopServiceImpl();
        }

        @Bean
        public SessionUserDataService sessionUserDataService() {
            // A mock lets signIn choose the organization that the service reads for its context
            // desktop.
            return Mockito.mock(SessionUserDataService.class);
        }
    }

    @Autowired
    private DesktopService service;

    @Autowired
    private SessionUserDataService users;

    /**
     * Used to count modules directly in the database, which the service API does not offer.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Each call replaces the earlier stub, so the service sees the most recent organization code,
     * including null.
     */
    private void signIn(String organizationCode) throws Exception {
        SessionUserData data = new SessionUserData();
        data.setOrganizationCode(organizationCode);
        Mockito.doReturn(data).when(users).getSessionUserData();
    }

    /**
     * Leaves the desktop id unset; the tests expect the saved page on the signed-in organization's
     * desktop, with ids on the page and its modules.
     */
    private Page page(String name, boolean selected, String... contents) throws Exception {
        Page page = new Page();
        page.setName(name);
        page.setSelected(selected);
        for (String content : contents) {
            Module module = new Module();
            module.setContent(content);
            page.getModules().add(module);
        }
        return service.saveOrUpdate(page);
    }

    @Test
    public void copyHasNewIdsAndIsNotSelected() throws Exception {
        signIn("copy");
        Page page = page("one", true, "{\"a\":1}", "b");
        Page copy = service.copyPage(page.getId(), "two");
        assertNotEquals(page.getId(), copy.getId());
        assertFalse(copy.isSelected());
        assertEquals(2, copy.getModules().size());
        Module original = page.getModules().get(0), copied = copy.getModules().get(0);
        assertNotEquals(original.getId(), copied.getId());
        assertEquals(original.getContent(), copied.getContent());
        assertEquals(copy.getId(), copied.getPageId());
        // Pages come back in save order, so the first page is the original with both of its
        // modules.
        assertEquals(2, service.getContextDesktop().getPages().get(0).getModules().size());
    }

    @Test
    public void selectionMoves() throws Exception {
        signIn("select");
        Page first = page("first", true);
        Page second = page("second", false);
        // Moves the selection from the first page to the second.
        service.changeSelectedPage(first.getId(), second.getId());
        Desktop desktop = service.getContextDesktop();
        assertFalse(desktop.getPages().get(0).isSelected());
        assertTrue(desktop.getPages().get(1).isSelected());
    }

    @Test
    public void deleteTellsWhetherThePageWasThere() throws Exception {
        signIn("delete");
        Page page = page("gone", false, "x");
        assertTrue(service.delete(page));
        // A second delete of the same page reports false.
        assertFalse(service.delete(page));
        assertTrue(service.getContextDesktop().getPages().isEmpty());
        // The page's modules are gone from the database as well; the JPQL count comes back as a
        // Long, hence 0L.
        assertEquals(0L, entityManager.createQuery("select count(m) from Module m where m.pageId = :id")
            .setParameter("id", page.getId()).getSingleResult());
    }

    @Test
    public void organizationsHaveTheirOwnDesktops() throws Exception {
        signIn("A");
        Desktop a = service.getContextDesktop();
        // A null organization code still gets a desktop of its own, distinct from B's.
        signIn(null);
        Desktop none = service.getContextDesktop();
        signIn("B");
        Desktop b = service.getContextDesktop();
        assertNotEquals(a.getId(), b.getId());
        assertNotEquals(none.getId(), b.getId());
        // Asking again returns the same desktop rather than creating another.
        assertEquals(b.getId(), service.getContextDesktop().getId());
        Page page = new Page();
        // A page aimed at A's desktop while signed in as B must be refused with a
        // BusinessLogicException.
        page.setDesktopId(a.getId());
        try {
            service.saveOrUpdate(page);
            fail();
        } catch (BusinessLogicException expected) {
        }
        signIn("A");
        // The refused page was not stored on A's desktop.
        assertTrue(service.getContextDesktop().getPages().isEmpty());
    }

    @Test(expected = VaiUnauthorizedException.class)
    public void refusesWithoutUser() throws Exception {
        // An unknown account reported by the session lookup reaches the caller as
        // VaiUnauthorizedException.
        Mockito.doThrow(new VaiUnknownAccountException()).when(users).getSessionUserData();
        service.getContextDesktop();
    }
}
