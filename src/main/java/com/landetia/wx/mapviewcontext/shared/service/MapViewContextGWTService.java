/*
 * The RPC interface of the map view contexts page. It lists contexts, extents, format types, layer
 * types, layers, SRS definitions and menu items, and saves or deletes the editable ones by id.
 * Because it extends plain RemoteService, XSRF checking applies only to the methods annotated
 * here.
 */
package com.landetia.wx.mapviewcontext.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.server.rpc.XsrfProtect;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoFormatType;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerType;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapExtent;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;

import java.util.List;

/**
 * RPC service for the map view contexts page. Saves and deletes carry {@link XsrfProtect}, which
 * XsrfProtectedServiceServlet reads on these interface methods; the finds need no XSRF token.
 */
public interface MapViewContextGWTService extends RemoteService {

    /**
     * Returns every map view context; the next method returns only those of the current session.
     */
    List<MapViewContext> findAllMapViewContexts() throws VaiUnauthorizedException;

    List<MapViewContext> findCurrentSessionMapViewContexts() throws VaiUnauthorizedException;

    List<MapExtent> findAllMapExtents() throws VaiUnauthorizedException;

    List<GeoFormatType> findAllGeoFormatTypes() throws VaiUnauthorizedException;

    List<LayerType> findAllLayerTypes() throws VaiUnauthorizedException;

    List<Layer> findAllLayers() throws VaiUnauthorizedException;

    List<SRSDefinition> findAllSRSDefinitions() throws VaiUnauthorizedException;

    List<MapMenuItem> findAllMapMenuItems() throws VaiUnauthorizedException;

    /**
     * Each save returns the stored object, so the client should use the returned copy, with its
     * id, rather than the one it sent.
     */
    @XsrfProtect
    MapViewContext saveOrUpdate(MapViewContext mapViewContext) throws VaiUnauthorizedException;

    @XsrfProtect
    MapExtent saveOrUpdate(MapExtent mapExtent) throws VaiUnauthorizedException;

    @XsrfProtect
    Layer saveOrUpdate(Layer layer) throws VaiUnauthorizedException;

    @XsrfProtect
    SRSDefinition saveOrUpdate(SRSDefinition srsDefinition) throws VaiUnauthorizedException;

    @XsrfProtect
    MapMenuItem saveOrUpdate(MapMenuItem mapMenuItem) throws VaiUnauthorizedException;

    /**
     * CannotDeleteException reports an object that cannot be removed.
     */
    @XsrfProtect
    void deleteMapViewContext(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    @XsrfProtect
    void deleteMapExtent(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    @XsrfProtect
    void deleteLayer(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    @XsrfProtect
    void deleteSRSDefinition(Long id) throws CannotDeleteException, VaiUnauthorizedException;

    /**
     * This is the only delete that does not declare CannotDeleteException.
     */
    @XsrfProtect
    void deleteMapMenuItem(Long id) throws VaiUnauthorizedException;
}
