// Stand-in for the platform's identity service over the sign-in stand-in's users file realm: the
// current password is checked by the realm and a new one replaces it there (in memory).
package com.landetia.platform.auth.identity.api.service;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.text.IniRealm;

public class RealmIdentityService implements IdentityService {

    private final IniRealm realm;

    private final int minLength;

    private final int maxLength;

    public RealmIdentityService(IniRealm realm, int minLength, int maxLength) {
        this.realm = realm;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public GenericResponse<Void> validatePassword(Identity identity, String newPassword, String confirmPassword) {
        List<String> messages = new ArrayList<>();
        if (!isCurrentPassword(identity)) {
            messages.add("The current password is not correct.");
        }
        if (newPassword == null || !newPassword.equals(confirmPassword)) {
            messages.add("The new password and its confirmation differ.");
        }
        if (newPassword == null || newPassword.length() < minLength || newPassword.length() > maxLength) {
            messages.add("The new password must have " + minLength + " to " + maxLength + " characters.");
        }
        return messages.isEmpty() ? GenericResponse.<Void>ok(null) : GenericResponse.<Void>failure(messages);
    }

    @Override
    public GenericResponse<Void> updatePassword(Identity identity, String newPassword) {
        if (!isCurrentPassword(identity)) {
            List<String> messages = new ArrayList<>();
            messages.add("The current password is not correct.");
            return GenericResponse.failure(messages);
        }
        realm.addAccount(identity.getEmail(), newPassword);
        return GenericResponse.ok(null);
    }

    private boolean isCurrentPassword(Identity identity) {
        if (identity.getEmail() == null || identity.getPassword() == null) {
            return false;
        }
        try {
            return realm.getAuthenticationInfo(new UsernamePasswordToken(identity.getEmail(), identity.getPassword())) != null;
        } catch (AuthenticationException e) {
            return false;
        }
    }
}
