// Stand-in for the platform's identity: a user known by e-mail (here the user name) and password.
package com.landetia.platform.auth.identity.api.resource;

public class Identity {

    private String email;

    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
