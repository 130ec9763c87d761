// Stand-in for the platform's application a user can sign in to, known by its code.
package com.landetia.platform.auth.usermgmt.api.resource;

public class Application {

    private final String code;

    public Application(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
