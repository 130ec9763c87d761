// Stand-in for the platform's login failure for too many concurrent users.
package com.landetia.platform.auth.resource;

public class VaiConcurrentUsersExceededException extends VaiAuthenticationException {

    private static final long serialVersionUID = 1L;

    public VaiConcurrentUsersExceededException(String message) {
        super(message);
    }
}
