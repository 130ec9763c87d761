package com.landetia.vsoweb.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

/**
 * A system property: a key and a value, with child properties under a parent.
 */
@Entity
public class SystemProperty {

    @Id
    @GeneratedValue
    private Long id;

    @Column(name = "property_key", nullable = false)
    private String key;

    @Column(name = "property_value", length = 4000)
    private String value;

    @ManyToOne
    private SystemProperty parent;

    @OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @OrderBy("id")
    private Set<SystemProperty> children = new LinkedHashSet<SystemProperty>();

    /**
     * @return a new property with the key and an empty value
     */
    public static SystemProperty constructDefault(String key) {
        SystemProperty property = new SystemProperty();
        property.setKey(key);
        property.setValue("");
        return property;
    }

    /**
     * @return a new child property of the parent with the key and an empty value; the parent
     *         takes it with addProperty
     */
    public static SystemProperty constructDefault(SystemProperty parent, String key) {
        SystemProperty property = constructDefault(key);
        property.parent = parent;
        return property;
    }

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

    public SystemProperty getParent() {
        return parent;
    }

    public Long getParentId() {
        return parent == null ? null : parent.getId();
    }

    /**
     * @return a copy of the children, so a caller may delete children while it walks them
     */
    public Set<SystemProperty> getChildProperties() {
        return new LinkedHashSet<SystemProperty>(children);
    }

    public List<SystemProperty> getChildPropertiesAsList() {
        return new ArrayList<SystemProperty>(children);
    }

    public void addProperty(SystemProperty child) {
        child.parent = this;
        children.add(child);
    }

    public void removeProperty(SystemProperty child) {
        children.remove(child);
    }

    public void setChildren(List<SystemProperty> childProperties) {
        children.clear();
        for (SystemProperty child : childProperties) {
            addProperty(child);
        }
    }
}
