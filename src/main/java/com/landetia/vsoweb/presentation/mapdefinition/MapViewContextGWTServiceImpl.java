/*
 * Exposes map view context data to GWT clients by passing each call through to an injected
 * MapViewContextService. Reads go straight through, while every save and delete is marked
 * @XsrfProtect and first runs a local check. That check throws ResourceValidationException before
 * the delegate is reached. Saves check that the object and its name, value or title are non-null
 * and non-empty, and deletes check the id. Results from the delegate are returned as they are, and
 * its exceptions are not caught here.
 */
package com.landetia.vsoweb.presentation.mapdefinition;

import com.google.gwt.user.server.rpc.XsrfProtect;
import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoFormatType;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerType;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapExtent;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.platform.webui.mapviewcontext.api.service.MapViewContextService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.common.shared.exceptions.CannotDeleteException;
import com.landetia.wx.common.shared.exceptions.ResourceValidationException;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Service implementation for interfacing with map view contexts page.
 * 
 */
public class MapViewContextGWTServiceImpl extends XsrfProtectedBaseGWTService implements MapViewContextGWTService
{
    private static final long serialVersionUID = 3784735244292276445L;

    /**
     * Marked transient so it stays out of the servlet's serialized form. It is filled by
     * autowiring or by setMapViewContextService, and every delegating method fails with a
     * NullPointerException if neither has happened.
     */
    @Autowired
    private transient MapViewContextService mapViewContextService;

    /**
     * Read methods carry no validation and no XSRF annotation; each returns whatever list the
     * delegate returns, without copying.
     */
    @Override
    public List<MapViewContext> findAllMapViewContexts() throws VaiUnauthorizedException
    {
        return mapViewContextService.findAllMapViewContexts();
    }

    @Override
    public List<MapViewContext> findCurrentSessionMapViewContexts() throws VaiUnauthorizedException
    {
        return mapViewContextService.findCurrentSessionMapViewContexts();
    }

    @Override
    public List<MapExtent> findAllMapExtents() throws VaiUnauthorizedException
    {
        return mapViewContextService.findAllMapExtents();
    }

    @Override
    public List<GeoFormatType> findAllGeoFormatTypes() throws VaiUnauthorizedException
    {
        return mapViewContextService.findAllGeoFormatTypes();
    }

    @Override
    public List<LayerType> findAllLayerTypes() throws VaiUnauthorizedException
    {
        return mapViewContextService.findAllLayerTypes();
    }

    @Override
    public List<Layer> findAllLayers() throws VaiUnauthorizedException
    {
        return mapViewContextService.findAllLayers();
    }

    @Override
    public List<SRSDefinition> findAllSRSDefinitions() throws VaiUnauthorizedException
    {
        return mapViewContextService.findAllSRSDefinitions();
    }

    @Override
    public List<MapMenuItem> findAllMapMenuItems() throws VaiUnauthorizedException
    {
        return mapViewContextService.findAllMapMenuItems();
    }

    @Override
    @XsrfProtect
    public MapViewContext saveOrUpdate(MapViewContext mapViewContext) throws VaiUnauthorizedException
    {
        // Validation comes first so that a rejected context never reaches the delegate.
        validateContext(mapViewContext);

        return mapViewContextService.saveOrUpdate(mapViewContext);
    }

    @Override
    @XsrfProtect
    public MapExtent saveOrUpdate(MapExtent mapExtent) throws VaiUnauthorizedException
    {
        // Overload resolution uses the static argument type, so this call picks the MapExtent
        // variant of validateReferenceObject, which checks the name.
        validateReferenceObject(mapExtent);

        return mapViewContextService.saveOrUpdate(mapExtent);
    }

    @Override
    @XsrfProtect
    public Layer saveOrUpdate(Layer layer) throws VaiUnauthorizedException
    {
        validate(layer);

        return mapViewContextService.saveOrUpdate(layer);
    }

    @Override
    @XsrfProtect
    public SRSDefinition saveOrUpdate(SRSDefinition srsDefinition) throws VaiUnauthorizedException
    {
        validateReferenceObject(srsDefinition);

        return mapViewContextService.saveOrUpdate(srsDefinition);
    }

    @Override
    @XsrfProtect
    public MapMenuItem saveOrUpdate(MapMenuItem mapMenuItem) throws VaiUnauthorizedException
    {
        validateReferenceObject(mapMenuItem);

        return mapViewContextService.saveOrUpdate(mapMenuItem);
    }

    @Override
    @XsrfProtect
    public void deleteMapViewContext(Long id) throws CannotDeleteException, VaiUnauthorizedException
    {
        // A null or zero id is rejected here before any delete is attempted.
        validateId(id);

        mapViewContextService.deleteMapViewContext(id);
    }

    @Override
    @XsrfProtect
    public void deleteMapExtent(Long id) throws CannotDeleteException, VaiUnauthorizedException
    {
        validateId(id);

        mapViewContextService.deleteMapExtent(id);
    }

    @Override
    @XsrfProtect
    public void deleteLayer(Long id) throws CannotDeleteException, VaiUnauthorizedException
    {
        validateId(id);

        mapViewContextService.deleteLayer(id);
    }

    @Override
    @XsrfProtect
    public void deleteSRSDefinition(Long id) throws CannotDeleteException, VaiUnauthorizedException
    {
        validateId(id);

        mapViewContextService.deleteSRSDefinition(id);
    }

    @Override
    @XsrfProtect
    public void deleteMapMenuItem(Long id) throws VaiUnauthorizedException
    {
        // This method declares only VaiUnauthorizedException, but validation failures still reach
        // the caller, since ResourceValidationException is unchecked.
        validateId(id);

        mapViewContextService.deleteMapMenuItem(id);
    }

    /**
     * Rejects a null layer, a null name or an empty name. A name made only of spaces such as " "
     * passes, because isEmpty tests length only. The message embeds the layer's toString, or
     * "null" for a null layer.
     */
    protected void validate(Layer layer)
    {
        if (layer == null || layer.getName() == null || layer.getName().isEmpty())
        {
            throw new ResourceValidationException("Invalid layer " + layer);
        }
    }

    /**
     * SRS definitions are checked on their value string rather than a name, under the same
     * null-or-empty rule.
     */
    protected void validateReferenceObject(SRSDefinition srsDefinition)
    {
        if (srsDefinition == null || srsDefinition.getValue() == null || srsDefinition.getValue().isEmpty())
        {
            throw new ResourceValidationException("Invalid SRS definition " + srsDefinition);
        }
    }

    protected void validateReferenceObject(MapExtent mapExtent)
    {
        if (mapExtent == null || mapExtent.getName() == null || mapExtent.getName().isEmpty())
        {
            throw new ResourceValidationException("Invalid map extent " + mapExtent);
        }
    }

    protected void validateReferenceObject(MapMenuItem mapMenuItem)
    {
        if (mapMenuItem == null || mapMenuItem.getMenuItemTitle() == null || mapMenuItem.getMenuItemTitle().isEmpty())
        {
            throw new ResourceValidationException("Invalid map menu item " + mapMenuItem);
        }
    }

    protected void validateContext(MapViewContext context)
    {
        if (context == null || context.getName() == null || context.getName().isEmpty())
        {
            throw new ResourceValidationException("Invalid map view context " + context);
        }
    }

    /**
     * The null test runs first, so the comparison with 0 never unboxes null. Negative ids such as
     * -1 pass.
     */
    protected void validateId(Long id)
    {
        if (id == null || id == 0)
        {
            throw new ResourceValidationException("Invalid id " + id);
        }
    }

    /**
     * Lets the delegate be set directly, as an alternative to autowiring.
     */
    public void setMapViewContextService(MapViewContextService mapViewContextService)
    {
        this.mapViewContextService = mapViewContextService;
    }

}
