/*
 * Carries a SystemProperty to and from the client over GWT RPC as a plain tree: children sit in a
 * list and the parent only as an id, so no back-reference crosses the wire.
 */
package com.landetia.wx.common.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Client model of a system property and its child properties.
 */
public class ClientSystemProperty implements IsSerializable {

    private Long id;

    private String key;

    private String value;

    /**
     * Null for a root property, which has no parent.
     */
    private Long parentId;

    /**
     * Starts empty rather than null, but setChildProperties can replace it with anything, null
     * included.
     */
    private List<ClientSystemProperty> childProperties = new ArrayList<ClientSystemProperty>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public List<ClientSystemProperty> getChildProperties() {
        return childProperties;
    }

    public void setChildProperties(List<ClientSystemProperty> childProperties) {
        this.childProperties = childProperties;
    }
}
