/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * a spatial reference system definition, reduced to the fields this application uses.
 */
package com.landetia.platform.webui.mapviewcontext.api.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class SRSDefinition implements IsSerializable {

    private Long id;
    private String value;
    private String units;
    private Double minExtentX;
    private Double maxExtentX;
    private Double minExtentY;
    private Double maxExtentY;
    private Double maxResolution;

    public SRSDefinition() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public Double getMinExtentX() {
        return minExtentX;
    }

    public void setMinExtentX(Double minExtentX) {
        this.minExtentX = minExtentX;
    }

    public Double getMaxExtentX() {
        return maxExtentX;
    }

    public void setMaxExtentX(Double maxExtentX) {
        this.maxExtentX = maxExtentX;
    }

    public Double getMinExtentY() {
        return minExtentY;
    }

    public void setMinExtentY(Double minExtentY) {
        this.minExtentY = minExtentY;
    }

    public Double getMaxExtentY() {
        return maxExtentY;
    }

    public void setMaxExtentY(Double maxExtentY) {
        this.maxExtentY = maxExtentY;
    }

    public Double getMaxResolution() {
        return maxResolution;
    }

    public void setMaxResolution(Double maxResolution) {
        this.maxResolution = maxResolution;
    }

    @Override
    public String toString() {
        return "SRSDefinition[id=" + id + ", value=" + value + ", units=" + units + "]";
    }
}
