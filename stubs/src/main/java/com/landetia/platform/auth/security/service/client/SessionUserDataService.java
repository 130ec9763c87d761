// Stand-in for the platform's session user data service: who is signed in on the current request.
package com.landetia.platform.auth.security.service.client;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;

public interface SessionUserDataService {

    /** The signed-in user's data; VaiUnknownAccountException when no user is signed in. */
    SessionUserData getSessionUserData() throws VaiUnknownAccountException;

    boolean isUserAuthenticated();

    boolean isSessionActive();
}
