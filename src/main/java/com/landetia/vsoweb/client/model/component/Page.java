/*
 * JPA entity for the desktop_page table that is also sent over GWT RPC; it points to its desktop
 * by the plain desktopId and carries its modules only in memory.
 */
package com.landetia.vsoweb.client.model.component;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A page of a desktop and, over RPC, its modules.
 */
@Entity
@Table(name = "desktop_page")
public class Page implements IsSerializable {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Holds Desktop.getId of the owning desktop; it is not a mapped relation, so JPA checks no
     * link.
     */
    private Long desktopId;

    private String name;

    /**
     * Stored per page row; this class does not keep the flag to one page per desktop.
     */
    private boolean selected;

    /**
     * Transient, so a loaded page starts with an empty list; its modules are found through
     * Module.pageId.
     */
    @Transient
    private ArrayList<Module> modules = new ArrayList<Module>();

    public Page() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(Long desktopId) {
        this.desktopId = desktopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<Module> getModules() {
        return modules;
    }

    public void setModules(ArrayList<Module> modules) {
        this.modules = modules;
    }
}
