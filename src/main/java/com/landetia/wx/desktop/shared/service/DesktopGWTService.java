/*
 * The RPC interface of the desktop page, with the same operations as DesktopService. Because it
 * extends XsrfProtectedService, GWT's XSRF-protected servlet checks the token on every method.
 */
package com.landetia.wx.desktop.shared.service;

import com.google.gwt.user.client.rpc.XsrfProtectedService;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.vsoweb.client.model.component.Module;
import com.landetia.vsoweb.client.model.component.Page;
import com.landetia.wx.common.shared.exceptions.BusinessLogicException;

/**
 * The desktop of the signed-in user's organization, its pages and their modules. Every call carries
 * the XSRF token.
 */
public interface DesktopGWTService extends XsrfProtectedService {

    Desktop saveOrUpdate(Desktop desktop) throws VaiUnauthorizedException, BusinessLogicException;

    /**
     * Matches DesktopService.getContextDesktop apart from its name.
     */
    Desktop getCurrentOrgDesktop() throws VaiUnauthorizedException;

    Page saveOrUpdate(Page page) throws VaiUnauthorizedException, BusinessLogicException;

    /**
     * Unlike DesktopService.delete, this also declares BusinessLogicException.
     */
    Boolean delete(Page page) throws VaiUnauthorizedException, BusinessLogicException;

    Page copyPage(Long pageId, String copyPageName) throws VaiUnauthorizedException, BusinessLogicException;

    Module saveOrUpdate(Module module) throws VaiUnauthorizedException, BusinessLogicException;

    void changeSelectedPage(Long prevPageId, Long newPageId) throws VaiUnauthorizedException;
}
