/*
 * JPA entity for the desktop table that is also sent over GWT RPC; its pages travel with it to the
 * client but are not stored with it.
 */
package com.landetia.vsoweb.client.model.component;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The desktop of an organization (one per organization code, the null code included) and, over RPC,
 * its pages.
 */
@Entity
@Table(name = "desktop")
public class Desktop implements IsSerializable {

    /**
     * Set by the persistence provider on the first persist; null until then.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * The unique constraint makes inserting a second desktop with an existing code fail.
     */
    @Column(unique = true)
    private String organizationCode;

    /**
     * Transient, so a loaded Desktop starts with an empty list; pages point to it through
     * Page.desktopId and must be filled in separately.
     */
    @Transient
    private ArrayList<Page> pages = new ArrayList<Page>();

    public Desktop() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    /**
     * Replaces the list reference, so passing null makes getPages return null.
     */
    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }
}
