// Stand-in for the platform's login token: user name, password and the application signed in to.
package com.landetia.platform.auth.resource;

public class AuthenticationTokenImpl {

    private final String username;

    private final String password;

    private final String application;

    public AuthenticationTokenImpl(String username, String password, String application) {
        this.username = username;
        this.password = password;
        this.application = application;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getApplication() {
        return application;
    }
}
