/*
 * Plain bean for the login form, bound through its getters and setters; it is neither
 * IsSerializable nor Serializable, so it cannot travel over GWT RPC.
 */
package com.landetia.wx.common.client.model;

/**
 * The login form: user name, password and the application to sign in to.
 */
public class LoginRequest {

    private String username;

    private String password;

    private String application;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }
}
