/*
 * Each public method first gets the signed-in organization's desktop through contextDesktop, which
 * creates it on first use. Before changing a page or module it checks, through findPage, that the
 * page lies on that desktop. Writes go through the store overloads, which copy fields onto managed
 * entities and persist the new ones. A refusal marks the current transaction rollback-only through
 * refused. Results are rebuilt by the plain overloads as new objects, with pages and modules
 * reloaded by query in id order.
 */
package com.landetia.wx.desktop.service;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.vsoweb.WxTx;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.vsoweb.client.model.component.Module;
import com.landetia.vsoweb.client.model.component.Page;
import com.landetia.wx.common.shared.exceptions.BusinessLogicException;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Keeps one desktop per organization code. Pages and modules point at their desktop and page by id;
 * the callers get plain copies with the lists filled in.
 */
@Service
@WxTx
public class DesktopServiceImpl implements DesktopService {

    /**
     * Entities returned by find and by queries are managed, so changes made with setters, as in
     * changeSelectedPage, reach the database at commit without a merge.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private SessionUserDataService sessionUserDataService;

    @Override
    public Desktop getContextDesktop() throws VaiUnauthorizedException {
        return plain(contextDesktop());
    }

    @Override
    public Desktop saveOrUpdate(Desktop desktop) throws VaiUnauthorizedException, BusinessLogicException {
        Desktop stored = contextDesktop();
        // A desktop with no id is taken as the organization's; only a different id is refused.
        // Only its pages are stored, not its own fields.
        if (desktop.getId() != null && !desktop.getId().equals(stored.getId())) {
            throw refused("The desktop is not the organization's desktop");
        }
        if (desktop.getPages() != null) {
            for (Page page : desktop.getPages()) {
                // If one page is refused, the pages stored before it are undone as well, because
                // refused marks the whole transaction for rollback.
                store(page, stored.getId());
            }
        }
        // The result lists every page of the desktop, not only those passed in.
        return plain(stored);
    }

    @Override
    public Page saveOrUpdate(Page page) throws VaiUnauthorizedException, BusinessLogicException {
        return plain(store(page, contextDesktop().getId()));
    }

    @Override
    public Module saveOrUpdate(Module module) throws VaiUnauthorizedException, BusinessLogicException {
        Long desktopId = contextDesktop().getId();
        if (findPage(module.getPageId(), desktopId) == null) {
            throw refused("The module's page is not on the organization's desktop");
        }
        // Example: module 5 on page 3, sent with pageId 4, where both pages are on this desktop:
        // store checks that page 3 is on the desktop and then sets pageId to 4.
        return plain(store(module, module.getPageId(), desktopId));
    }

    @Override
    public Boolean delete(Page page) throws VaiUnauthorizedException {
        // A null page, a null id, or a page on another organization's desktop all give false
        // rather than an exception.
        Page stored = findPage(page == null ? null : page.getId(), contextDesktop().getId());
        if (stored == null) {
            return false;
        }
        // The bulk JPQL delete runs directly in the database and skips any Module instances
        // already loaded in the persistence context.
        entityManager.createQuery("delete from Module m where m.pageId = :pageId").setParameter("pageId", stored.getId())
            .executeUpdate();
        entityManager.remove(stored);
        return true;
    }

    @Override
    public Page copyPage(Long pageId, String name) throws VaiUnauthorizedException, BusinessLogicException {
        Long desktopId = contextDesktop().getId();
        if (findPage(pageId, desktopId) == null) {
            throw refused("Unknown page " + pageId);
        }
        Page copy = new Page();
        copy.setDesktopId(desktopId);
        copy.setName(name);
        // The copy is persisted before its modules so that copy.getId() is there for their pageId.
        // Its selected flag is not set.
        entityManager.persist(copy);
        // Modules are copied in id order, and only their content is copied. The name is stored as
        // given.
        for (Module module : modules(pageId)) {
            Module moduleCopy = new Module();
            moduleCopy.setPageId(copy.getId());
            moduleCopy.setContent(module.getContent());
            entityManager.persist(moduleCopy);
        }
        return plain(copy);
    }

    @Override
    public void changeSelectedPage(Long prevPageId, Long newPageId) throws VaiUnauthorizedException {
        // Only the two given pages change. An id that is null or on another desktop is skipped,
        // and other pages keep their flags.
        Long desktopId = contextDesktop().getId();
        Page prevPage = findPage(prevPageId, desktopId);
        if (prevPage != null) {
            prevPage.setSelected(false);
        }
        Page newPage = findPage(newPageId, desktopId);
        if (newPage != null) {
            newPage.setSelected(true);
        }
    }

    /**
     * @return the stored desktop of the signed-in user's organization, made the first time
     */
    private Desktop contextDesktop() throws VaiUnauthorizedException {
        String organizationCode;
        try {
            // A missing session account is reported to callers as VaiUnauthorizedException.
            organizationCode = sessionUserDataService.getSessionUserData().getOrganizationCode();
        } catch (VaiUnknownAccountException e) {
            throw new VaiUnauthorizedException("No user is signed in");
        }
        // A null code needs "is null", because "= :code" with a null parameter matches no row.
        List<Desktop> found = (organizationCode == null
            ? entityManager.createQuery("select d from Desktop d where d.organizationCode is null", Desktop.class)
            : entityManager.createQuery("select d from Desktop d where d.organizationCode = :code", Desktop.class)
                .setParameter("code", organizationCode)).getResultList();
        if (!found.isEmpty()) {
            // If several desktops share a code, the first row returned is used, in no defined
            // order.
            return found.get(0);
        }
        Desktop desktop = new Desktop();
        desktop.setOrganizationCode(organizationCode);
        // The desktop is created on the first call, even a read such as getContextDesktop.
        entityManager.persist(desktop);
        return desktop;
    }

    /**
     * @return the stored page with the id on the desktop, or null
     */
    private Page findPage(Long pageId, Long desktopId) {
        Page page = pageId == null ? null : entityManager.find(Page.class, pageId);
        // A page on another desktop is treated the same as an unknown id.
        return page != null && desktopId.equals(page.getDesktopId()) ? page : null;
    }

    private List<Module> modules(Long pageId) {
        return entityManager.createQuery("select m from Module m where m.pageId = :pageId order by m.id", Module.class)
            .setParameter("pageId", pageId).getResultList();
    }

    private Page store(Page page, Long desktopId) throws BusinessLogicException {
        // A null desktopId is accepted and replaced by the context desktop.
        if (page.getDesktopId() != null && !page.getDesktopId().equals(desktopId)) {
            throw refused("The page is not on the organization's desktop");
        }
        // A null id means a new page; any other id must name a page on this desktop.
        Page stored = page.getId() == null ? new Page() : findPage(page.getId(), desktopId);
        if (stored == null) {
            throw refused("Unknown page " + page.getId());
        }
        stored.setDesktopId(desktopId);
        stored.setName(page.getName());
        stored.setSelected(page.isSelected());
        if (stored.getId() == null) {
            entityManager.persist(stored);
        }
        if (page.getModules() != null) {
            for (Module module : page.getModules()) {
                // A new page has been persisted before this point, so its id is available for the
                // modules.
                store(module, stored.getId(), desktopId);
            }
        }
        return stored;
    }

    private Module store(Module module, Long pageId, Long desktopId) throws BusinessLogicException {
        Module stored = module.getId() == null ? new Module() : entityManager.find(Module.class, module.getId());
        // && binds tighter than ||. The check refuses an unknown id, or an existing module whose
        // current page is not on this desktop. A new module has a null id and skips the page
        // check.
        if (stored == null || stored.getId() != null && findPage(stored.getPageId(), desktopId) == null) {
            throw refused("Unknown module " + module.getId());
        }
        stored.setPageId(pageId);
        stored.setContent(module.getContent());
        if (stored.getId() == null) {
            entityManager.persist(stored);
        }
        return stored;
    }

    /**
     * @return the exception to throw; the transaction's changes are rolled back
     */
    private static BusinessLogicException refused(String message) {
        // Marking rollback-only here undoes the earlier writes of the same call, whether or not
        // the exception is caught or would roll back on its own.
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        return new BusinessLogicException(message);
    }

    /**
     * The copies carry no persistence state. Because the entities link to each other only by id,
     * their lists are filled by queries here.
     */
    private Desktop plain(Desktop stored) {
        Desktop desktop = new Desktop();
        desktop.setId(stored.getId());
        desktop.setOrganizationCode(stored.getOrganizationCode());
        for (Page page : entityManager.createQuery("select p from Page p where p.desktopId = :desktopId order by p.id",
            Page.class).setParameter("desktopId", stored.getId()).getResultList()) {
            desktop.getPages().add(plain(page));
        }
        return desktop;
    }

    private Page plain(Page stored) {
        Page page = new Page();
        page.setId(stored.getId());
        page.setDesktopId(stored.getDesktopId());
        page.setName(stored.getName());
        page.setSelected(stored.isSelected());
        for (Module module : modules(stored.getId())) {
            page.getModules().add(plain(module));
        }
        return page;
    }

    private static Module plain(Module stored) {
        Module module = new Module();
        module.setId(stored.getId());
        module.setPageId(stored.getPageId());
        module.setContent(stored.getContent());
        return module;
    }
}
