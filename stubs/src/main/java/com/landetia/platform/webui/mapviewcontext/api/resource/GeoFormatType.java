/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * a geographic data format type (reference data of the map view context service), with only its
 * id and name.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class GeoFormatType implements IsSerializable {

    private Long id;
    private String name;

    public GeoFormatType() {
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
}
