// Stand-in for the platform's login failure for expired credentials.
package com.landetia.platform.auth.resource;

public class VaiExpiredCredentialsException extends VaiAuthenticationException {

    private static final long serialVersionUID = 1L;

    public VaiExpiredCredentialsException(String message) {
        super(message);
    }
}
