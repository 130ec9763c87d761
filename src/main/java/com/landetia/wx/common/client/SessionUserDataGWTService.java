package com.landetia.wx.common.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.wx.common.client.model.PingResponse;

/**
 * The signed-in user's session data, the current view context and the session ping.
 */
public interface SessionUserDataGWTService extends RemoteService {

    SessionUserData getSessionUserData() throws VaiUnknownAccountException;

    Boolean setCurrentViewContext(String organizationCode, String viewContextCode) throws VaiUnknownAccountException;

    PingResponse pingServer(boolean checkAuthenticatedSession);
}
