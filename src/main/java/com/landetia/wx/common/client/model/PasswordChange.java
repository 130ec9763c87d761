/*
 * Plain bean for the password change form, bound through its getters and setters; it makes no
 * checks, so comparing newPassword with confirmPassword and verifying currentPassword rest with
 * whoever handles the form.
 */
package com.landetia.wx.common.client.model;

/**
 * The password change form.
 */
public class PasswordChange {

    private String username;

    private String currentPassword;

    private String newPassword;

    /**
     * Second entry of the new password, to be compared with newPassword.
     */
    private String confirmPassword;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
