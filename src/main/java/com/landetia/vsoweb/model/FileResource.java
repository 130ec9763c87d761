/*
 * JPA entity holding one file under a unique key: its name, MIME content type and bytes. The key
 * is set only by the public constructor and has no setter, so it stays fixed once the resource
 * exists; the protected constructor is for JPA.
 */
package com.landetia.vsoweb.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * A file stored under a key: its name, content type and content.
 */
@Entity
public class FileResource {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * Stored in the resource_key column; the unique constraint makes a second resource with the
     * same key fail on insert.
     */
    @Column(name = "resource_key", nullable = false, unique = true)
    private String key;

    private String fileName;

    private String contentType;

    /**
     * The whole content is held in memory and in one LOB column.
     */
    @Lob
    private byte[] contentAsByteArray;

    protected FileResource() {
    }

    public FileResource(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getContentAsByteArray() {
        return contentAsByteArray;
    }

    public void setContentAsByteArray(byte[] contentAsByteArray) {
        this.contentAsByteArray = contentAsByteArray;
    }

    /**
     * True for any image/ type: "image/png" gives true, "text/plain" false, and a null type false.
     */
    public boolean isImage() {
        return contentType != null && contentType.startsWith("image/");
    }
}
