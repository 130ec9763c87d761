// Stand-in for the platform's user session service (called by a class that nothing reaches).
package com.landetia.platform.auth.security.session.api.service;

import com.landetia.wx.rest.GenericResponse;

public interface UserSessionService {

    GenericResponse<Long> countCurrentSessions();
}
