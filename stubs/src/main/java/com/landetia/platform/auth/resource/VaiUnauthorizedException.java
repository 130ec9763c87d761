// Stand-in for the platform's checked exception for a call the signed-in user may not make; crosses GWT RPC.
package com.landetia.platform.auth.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class VaiUnauthorizedException extends Exception implements IsSerializable {

    private static final long serialVersionUID = 1L;

    public VaiUnauthorizedException() {
    }

    public VaiUnauthorizedException(String message) {
        super(message);
    }
}
