/*
 * Answers GWT client calls about the current session: it returns the session user data, switches
 * the current view context and answers pings. Each ping reports either whether a user is
 * authenticated or whether the session is active. The result is paired with a build signature that
 * is read once from the Spring environment and cached on the servlet instance.
 */
package com.landetia.wx.common.server;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.security.service.client.ViewContextService;
import com.landetia.wx.common.client.SessionUserDataGWTService;
import com.landetia.wx.common.client.model.PingResponse;
import com.landetia.wx.common.service.BaseGWTService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class SessionUserDataGWTServiceImpl extends BaseGWTService implements SessionUserDataGWTService {

    private static final long serialVersionUID = 2115470112590466474L;

    protected static final String BUILD_SIGNATURE_KEY = "build.signature";

    @Autowired
    private transient SessionUserDataService sessionUserDataService;

    @Autowired
    private transient ViewContextService viewContextService;

    @Autowired
    private transient Environment environment;

    private String buildSignature;

    public SessionUserDataGWTServiceImpl() {
        super();
    }

    @Override
    public SessionUserData getSessionUserData() throws VaiUnknownAccountException {
        return sessionUserDataService.getSessionUserData();
    }

    @Override
    public Boolean setCurrentViewContext(final String organizationCode, final String viewContextCode)
        throws VaiUnknownAccountException {
        return viewContextService.setCurrentViewContext(organizationCode, viewContextCode);
    }

    protected String getBuildSignature() {
        if (buildSignature == null) {
            // This is the fallback used when the build.signature property is absent: "rt" plus the
            // current time in milliseconds. It is fixed at first use, so it changes between
            // restarts but stays the same for this instance afterwards.
            final String defaultSignature = "rt" + System.currentTimeMillis();
            buildSignature = environment.getProperty(BUILD_SIGNATURE_KEY, defaultSignature);
        }
        return buildSignature;
    }

    @Override
    public PingResponse pingServer(final boolean checkAuthenticatedSession) {
        // The flag chooses which test fills the first PingResponse field. Both branches attach the
        // same cached signature.
        if (checkAuthenticatedSession) {
            return new PingResponse(sessionUserDataService.isUserAuthenticated(), getBuildSignature());
        } else {
            return new PingResponse(sessionUserDataService.isSessionActive(), getBuildSignature());
        }
    }
}
