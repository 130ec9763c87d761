// Stand-in for the platform's checked login failure (not a Shiro AuthenticationException).
package com.landetia.platform.auth.resource;

public class VaiAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public VaiAuthenticationException(String message) {
        super(message);
    }
}
