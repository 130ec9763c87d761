// Stand-in for the platform's identity service: checks and changes a user's password.
package com.landetia.platform.auth.identity.api.service;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.wx.rest.GenericResponse;

public interface IdentityService {

    GenericResponse<Void> validatePassword(Identity identity, String newPassword, String confirmPassword);

    GenericResponse<Void> updatePassword(Identity identity, String newPassword);
}
