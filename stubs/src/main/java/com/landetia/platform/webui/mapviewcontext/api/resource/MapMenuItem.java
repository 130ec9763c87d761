/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * an entry of the map menu, reduced to the fields this application uses.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class MapMenuItem implements IsSerializable {

    private Long id;
    private String menuItemTitle;
    private Integer orderIndex;

    public MapMenuItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMenuItemTitle() {
        return menuItemTitle;
    }

    public void setMenuItemTitle(String menuItemTitle) {
        this.menuItemTitle = menuItemTitle;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public String toString() {
        return "MapMenuItem[id=" + id + ", menuItemTitle=" + menuItemTitle + ", orderIndex=" + orderIndex + "]";
    }
}
