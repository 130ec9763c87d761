package com.landetia.wx.desktop.service;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.vsoweb.client.model.component.Desktop;
import com.landetia.vsoweb.client.model.component.Module;
import com.landetia.vsoweb.client.model.component.Page;
import com.landetia.wx.common.shared.exceptions.BusinessLogicException;

/**
 * The desktop of the signed-in user's organization, its pages and their modules. Every call refuses
 * with VaiUnauthorizedException when no user is signed in.
 */
public interface DesktopService {

    /**
     * @return the organization's desktop, made the first time, with its pages and their modules
     */
    Desktop getContextDesktop() throws VaiUnauthorizedException;

    Desktop saveOrUpdate(Desktop desktop) throws VaiUnauthorizedException, BusinessLogicException;

    Page saveOrUpdate(Page page) throws VaiUnauthorizedException, BusinessLogicException;

    Module saveOrUpdate(Module module) throws VaiUnauthorizedException, BusinessLogicException;

    /**
     * @return whether the page was on the organization's desktop and is now deleted with its modules
     */
    Boolean delete(Page page) throws VaiUnauthorizedException;

    /**
     * @return a new unselected page of the name on the same desktop, with copies of the page's modules
     */
    Page copyPage(Long pageId, String name) throws VaiUnauthorizedException, BusinessLogicException;

    void changeSelectedPage(Long prevPageId, Long newPageId) throws VaiUnauthorizedException;
}
