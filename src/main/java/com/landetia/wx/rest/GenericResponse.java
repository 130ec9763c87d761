/*
 * Carries the outcome of a service call to a GWT client as one serializable value: a success flag,
 * an optional entity and a list of messages. The static factories ok and failure build the two
 * usual shapes, and both go through the three-argument constructor.
 */
package com.landetia.wx.rest;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a service call: whether it succeeded, its entity and the messages that tell why not.
 */
public class GenericResponse<T> implements IsSerializable {

    private boolean ok;

    private T entity;

    private ArrayList<String> messages = new ArrayList<String>();

    public GenericResponse() {
    }

    public GenericResponse(boolean ok, T entity, List<String> messages) {
        this.ok = ok;
        this.entity = entity;
        // Copies the entries into the object's own list instead of keeping the caller's list; a
        // null messages argument makes addAll throw a NullPointerException here.
        this.messages.addAll(messages);
    }

    public static <T> GenericResponse<T> ok(T entity) {
        return new GenericResponse<T>(true, entity, new ArrayList<String>());
    }

    public static <T> GenericResponse<T> failure(List<String> messages) {
        return new GenericResponse<T>(false, null, messages);
    }

    public boolean isOk() {
        return ok;
    }

    public T getEntity() {
        return entity;
    }

    /**
     * Hands out the internal list itself, so a caller that adds to or clears it changes this
     * response.
     */
    public List<String> getMessages() {
        return messages;
    }
}
