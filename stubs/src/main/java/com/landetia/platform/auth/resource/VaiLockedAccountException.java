// Stand-in for the platform's login failure for a locked account.
package com.landetia.platform.auth.resource;

public class VaiLockedAccountException extends VaiAuthenticationException {

    private static final long serialVersionUID = 1L;

    public VaiLockedAccountException(String message) {
        super(message);
    }
}
