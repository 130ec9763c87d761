/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * a saved map view context, reduced to the fields this application uses.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class MapViewContext implements IsSerializable {

    private Long id;
    private String name;

    public MapViewContext() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MapViewContext[id=" + id + ", name=" + name + "]";
    }
}
