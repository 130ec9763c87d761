/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * a map layer, reduced to the fields this application uses.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class Layer implements IsSerializable {

    private Long id;
    private String name;

    public Layer() {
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
        return "Layer[id=" + id + ", name=" + name + "]";
    }
}
