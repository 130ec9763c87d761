/*
 * Checked exception that can reach the client over GWT RPC, being IsSerializable; it carries at
 * most a message.
 */
package com.landetia.wx.common.shared.exceptions;

import com.google.gwt.user.client.rpc.IsSerializable;

public class CannotDeleteException extends Exception implements IsSerializable {

    private static final long serialVersionUID = 1L;

    /**
     * GWT RPC requires this no-argument constructor.
     */
    public CannotDeleteException() {
    }

    public CannotDeleteException(String message) {
        super(message);
    }
}
