/*
 * The RPC interface of the map configuration page for SRS definitions and map menu items. Saves
 * take and return whole lists, and deletes take the object itself rather than an id.
 */
package com.landetia.wx.mapviewcontext.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.vsoweb.client.exceptions.ObjectAlreadyExistsException;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;

import java.util.List;

/**
 * RPC service for the SRS definitions and map menu items of the map configuration page.
 */
public interface SRSDefinitionGWTService extends RemoteService {

    List<SRSDefinition> findAllSRSDefinitions();

    void delete(SRSDefinition srsDefinition) throws CannotDeleteException;

    /**
     * ObjectAlreadyExistsException reports a definition that clashes with a stored one.
     */
    List<SRSDefinition> saveOrUpdate(List<SRSDefinition> srsDefinitions) throws ObjectAlreadyExistsException;

    List<MapMenuItem> findAllMenus();

    void deleteMenu(MapMenuItem menu) throws CannotDeleteException;

    List<MapMenuItem> saveOrUpdateMenus(List<MapMenuItem> menus) throws ObjectAlreadyExistsException;
}
