/*
 * JPA entity for the desktop_module table that is also sent over GWT RPC; it belongs to a page
 * only through the plain pageId number, with no mapped relation.
 */
package com.landetia.vsoweb.client.model.component;

import com.google.gwt.user.client.rpc.IsSerializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * A module of a page; its content is free-form text the client keeps (JSON and the like).
 */
@Entity
@Table(name = "desktop_module")
public class Module implements IsSerializable {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Id of the owning Page; as no relation is mapped, removing a page does not cascade to its
     * modules through JPA.
     */
    private Long pageId;

    @Lob
    private String content;

    public Module() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
