/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * an implementation of its map view context service that keeps everything in memory, so saved
 * items last only as long as the application runs.
 */
package com.landetia.platform.webui.mapviewcontext.service;

import com.landetia.platform.auth.resource.VaiUnauthorizedException;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.webui.mapviewcontext.api.resource.GeoFormatType;
import com.landetia.platform.webui.mapviewcontext.api.resource.Layer;
import com.landetia.platform.webui.mapviewcontext.api.resource.LayerType;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapExtent;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapMenuItem;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.platform.webui.mapviewcontext.api.resource.SRSDefinition;
import com.landetia.platform.webui.mapviewcontext.api.service.MapViewContextService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Each kind of item has its own store and its own id counter starting at 1. A save with a null id,
 * or an id that nothing stored has, stores the item under a new id; otherwise it replaces the
 * stored item with that id. The finds return the stored items in the order they were first saved.
 * All public methods synchronize on this service.
 */
public class InMemoryMapViewContextService implements MapViewContextService {

    private static final List<LayerType> LAYER_TYPES = List.of(
            layerType(1L, "WMS"),
            layerType(2L, "WMTS"),
            layerType(3L, "WFS"),
            layerType(4L, "XYZ"));

    private static final List<GeoFormatType> GEO_FORMAT_TYPES = List.of(
            geoFormatType(1L, "GeoJSON"),
            geoFormatType(2L, "KML"),
            geoFormatType(3L, "GML"));

    private final SessionUserDataService sessionUserDataService;

    private final Store<MapViewContext> contexts = new Store<>(MapViewContext::getId, MapViewContext::setId);
    /** Organization code of the session that last saved each context, by context id. */
    private final Map<Long, String> contextOrganizations = new HashMap<>();
    private final Store<MapExtent> extents = new Store<>(MapExtent::getId, MapExtent::setId);
    private final Store<Layer> layers = new Store<>(Layer::getId, Layer::setId);
    private final Store<SRSDefinition> srsDefinitions = new Store<>(SRSDefinition::getId, SRSDefinition::setId);
    private final Store<MapMenuItem> menuItems = new Store<>(MapMenuItem::getId, MapMenuItem::setId);

    public InMemoryMapViewContextService(SessionUserDataService sessionUserDataService) {
        this.sessionUserDataService = sessionUserDataService;
    }

    @Override
    public synchronized List<MapViewContext> findAllMapViewContexts() {
        return contexts.findAll();
    }

    @Override
    public List<MapViewContext> findCurrentSessionMapViewContexts() throws VaiUnauthorizedException {
        final String organizationCode = currentOrganizationCode();
        final List<MapViewContext> result = new ArrayList<>();
        synchronized (this) {
            for (MapViewContext context : contexts.findAll()) {
                if (Objects.equals(organizationCode, contextOrganizations.get(context.getId()))) {
                    result.add(context);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<MapExtent> findAllMapExtents() {
        return extents.findAll();
    }

    @Override
    public List<GeoFormatType> findAllGeoFormatTypes() {
        return new ArrayList<>(GEO_FORMAT_TYPES);
    }

    @Override
    public List<LayerType> findAllLayerTypes() {
        return new ArrayList<>(LAYER_TYPES);
    }

    @Override
    public synchronized List<Layer> findAllLayers() {
        return layers.findAll();
    }

    @Override
    public synchronized List<SRSDefinition> findAllSRSDefinitions() {
        return srsDefinitions.findAll();
    }

    @Override
    public synchronized List<MapMenuItem> findAllMapMenuItems() {
        return menuItems.findAll();
    }

    @Override
    public MapViewContext saveOrUpdate(MapViewContext mapViewContext) throws VaiUnauthorizedException {
        final String organizationCode = currentOrganizationCode();
        synchronized (this) {
            final MapViewContext saved = contexts.save(mapViewContext);
            contextOrganizations.put(saved.getId(), organizationCode);
            return saved;
        }
    }

    @Override
    public synchronized MapExtent saveOrUpdate(MapExtent mapExtent) {
        return extents.save(mapExtent);
    }

    @Override
    public synchronized Layer saveOrUpdate(Layer layer) {
        return layers.save(layer);
    }

    @Override
    public synchronized SRSDefinition saveOrUpdate(SRSDefinition srsDefinition) {
        return srsDefinitions.save(srsDefinition);
    }

    @Override
    public synchronized MapMenuItem saveOrUpdate(MapMenuItem mapMenuItem) {
        return menuItems.save(mapMenuItem);
    }

    @Override
    public synchronized void deleteMapViewContext(Long id) {
        contexts.delete(id);
        contextOrganizations.remove(id);
    }

    @Override
    public synchronized void deleteMapExtent(Long id) {
        extents.delete(id);
    }

    @Override
    public synchronized void deleteLayer(Long id) {
        layers.delete(id);
    }

    @Override
    public synchronized void deleteSRSDefinition(Long id) {
        srsDefinitions.delete(id);
    }

    @Override
    public synchronized void deleteMapMenuItem(Long id) {
        menuItems.delete(id);
    }

    private String currentOrganizationCode() throws VaiUnauthorizedException {
        try {
            return sessionUserDataService.getSessionUserData().getOrganizationCode();
        } catch (VaiUnknownAccountException e) {
            final VaiUnauthorizedException unauthorized = new VaiUnauthorizedException();
            unauthorized.initCause(e);
            throw unauthorized;
        }
    }

    private static LayerType layerType(Long id, String name) {
        final LayerType layerType = new LayerType();
        layerType.setId(id);
        layerType.setName(name);
        return layerType;
    }

    private static GeoFormatType geoFormatType(Long id, String name) {
        final GeoFormatType geoFormatType = new GeoFormatType();
        geoFormatType.setId(id);
        geoFormatType.setName(name);
        return geoFormatType;
    }

    /** Items of one kind by id, in first-save order; callers hold the service's lock. */
    private static final class Store<T> {

        private final Map<Long, T> items = new LinkedHashMap<>();
        private final Function<T, Long> getId;
        private final BiConsumer<T, Long> setId;
        private long lastId;

        Store(Function<T, Long> getId, BiConsumer<T, Long> setId) {
            this.getId = getId;
            this.setId = setId;
        }

        T save(T item) {
            Long id = getId.apply(item);
            if (id == null || !items.containsKey(id)) {
                id = ++lastId;
                setId.accept(item, id);
            }
            items.put(id, item);
            return item;
        }

        ArrayList<T> findAll() {
            return new ArrayList<>(items.values());
        }

        void delete(Long id) {
            items.remove(id);
        }
    }
}
