/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * a named map extent, reduced to the fields this application uses.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class MapExtent implements IsSerializable {

    private Long id;
    private String name;

    public MapExtent() {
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
        return "MapExtent[id=" + id + ", name=" + name + "]";
    }
}
