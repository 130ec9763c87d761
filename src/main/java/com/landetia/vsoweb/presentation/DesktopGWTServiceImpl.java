/*
 * GWT-RPC endpoint for desktop, page and module operations. Each method passes its arguments
 * unchanged to DesktopService, returns the result, and lets the declared exceptions propagate to
 * the caller.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.vsoweb.client.model.component.Module;
import com.landetia.vsoweb.client.model.component.Page;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.common.shared.exceptions.BusinessLogicException;
import com.landetia.wx.desktop.service.DesktopService;
import com.landetia.wx.desktop.shared.service.DesktopGWTService;

import org.springframework.beans.factory.annotation.Autowired;

public class DesktopGWTServiceImpl extends XsrfProtectedBaseGWTService implements DesktopGWTService {

    private static final long serialVersionUID = 5088627213025392418L;

    @Autowired
    private transient DesktopService desktopService;

    /**
     * The three saveOrUpdate overloads are told apart by their argument type: Desktop, Page or
     * Module.
     */
    @Override
    public Desktop saveOrUpdate(Desktop desktop) throws VaiUnauthorizedException, BusinessLogicException {
        return desktopService.saveOrUpdate(desktop);
    }

    @Override
    public Desktop getCurrentOrgDesktop() throws VaiUnauthorizedException {
        // No organisation or desktop id comes from the client; the service chooses the context
        // desktop.
        return desktopService.getContextDesktop();
    }

    @Override
    public Page saveOrUpdate(Page page) throws VaiUnauthorizedException, BusinessLogicException {
        return desktopService.saveOrUpdate(page);
    }

    @Override
    public Boolean delete(Page page) throws VaiUnauthorizedException, BusinessLogicException {
        return desktopService.delete(page);
    }

    @Override
    public Page copyPage(Long pageId, String copyPageName) throws VaiUnauthorizedException, BusinessLogicException {
        return desktopService.copyPage(pageId, copyPageName);
    }

    @Override
    public Module saveOrUpdate(Module module) throws VaiUnauthorizedException, BusinessLogicException {
        return desktopService.saveOrUpdate(module);
    }

    @Override
    public void changeSelectedPage(Long prevPageId, Long newPageId) throws VaiUnauthorizedException {
        // Both page ids are forwarded unchecked, so null handling is left to the service.
        desktopService.changeSelectedPage(prevPageId, newPageId);
    }

    public void setDesktopService(DesktopService desktopService) {
        this.desktopService = desktopService;
    }
}
