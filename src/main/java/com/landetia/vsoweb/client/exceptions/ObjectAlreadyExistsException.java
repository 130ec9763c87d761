/*
 * Checked exception that GWT RPC can send to the client, as it is IsSerializable; it carries at
 * most a message.
 */
package com.landetia.vsoweb.client.exceptions;

import com.google.gwt.user.client.rpc.IsSerializable;

public class ObjectAlreadyExistsException extends Exception implements IsSerializable {

    private static final long serialVersionUID = 1L;

    /**
     * GWT RPC needs this no-argument constructor.
     */
    public ObjectAlreadyExistsException() {
    }

    public ObjectAlreadyExistsException(String message) {
        super(message);
    }
}
