package com.landetia.wx.common.shared.exceptions;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Unchecked: thrown when a resource handed to a service is not valid.
 */
public class ResourceValidationException extends RuntimeException implements IsSerializable {

    private static final long serialVersionUID = 1L;

    public ResourceValidationException() {
    }

    public ResourceValidationException(String message) {
        super(message);
    }
}
