// Stand-in for the platform's checked exception for no signed-in user (unknown account); crosses GWT RPC.
package com.landetia.platform.auth.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class VaiUnknownAccountException extends Exception implements IsSerializable {

    private static final long serialVersionUID = 1L;

    public VaiUnknownAccountException() {
    }

    public VaiUnknownAccountException(String message) {
        super(message);
    }
}
