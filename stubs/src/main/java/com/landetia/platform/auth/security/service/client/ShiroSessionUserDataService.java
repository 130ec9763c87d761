// Stand-in for the platform's session user data and view context services: the Shiro subject of
// the request, its preferences (LOCALE, TIMEZONE) and what its session holds.
package com.landetia.platform.auth.security.service.client;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.PreferenceService;
import com.landetia.wx.rest.GenericResponse;

import java.security.SecureRandom;
import java.util.HexFormat;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;

public class ShiroSessionUserDataService implements SessionUserDataService, ViewContextService {

    static final String XSRF_TOKEN_ATTR = "stub.xsrfToken";

    static final String ORGANIZATION_ATTR = "stub.organizationCode";

    static final String VIEW_CONTEXT_ATTR = "stub.viewContextCode";

    private final SecureRandom random = new SecureRandom();

    private final PreferenceService preferenceService;

    public ShiroSessionUserDataService(PreferenceService preferenceService) {
        this.preferenceService = preferenceService;
    }

    @Override
    public SessionUserData getSessionUserData() throws VaiUnknownAccountException {
        Subject subject = signedInSubject();
        Session session = subject.getSession();
        if (session.getAttribute(XSRF_TOKEN_ATTR) == null) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            session.setAttribute(XSRF_TOKEN_ATTR, HexFormat.of().formatHex(bytes));
        }
        SessionUserData data = new SessionUserData();
        data.setUsername(String.valueOf(subject.getPrincipal()));
        data.setLocale(preferenceValue("LOCALE"));
        data.setTimeZone(preferenceValue("TIMEZONE"));
        data.setXsrfToken((String) session.getAttribute(XSRF_TOKEN_ATTR));
        data.setOrganizationCode((String) session.getAttribute(ORGANIZATION_ATTR));
        data.setViewContextCode((String) session.getAttribute(VIEW_CONTEXT_ATTR));
        return data;
    }

    @Override
    public Boolean setCurrentViewContext(String organizationCode, String viewContextCode) throws VaiUnknownAccountException {
        Session session = signedInSubject().getSession();
        session.setAttribute(ORGANIZATION_ATTR, organizationCode);
        session.setAttribute(VIEW_CONTEXT_ATTR, viewContextCode);
        return Boolean.TRUE;
    }

    @Override
    public boolean isUserAuthenticated() {
        return SecurityUtils.getSubject().isAuthenticated();
    }

    @Override
    public boolean isSessionActive() {
        return SecurityUtils.getSubject().getSession(false) != null;
    }

    private static Subject signedInSubject() throws VaiUnknownAccountException {
        Subject subject = SecurityUtils.getSubject();
        if (!subject.isAuthenticated()) {
            throw new VaiUnknownAccountException("No signed-in user");
        }
        return subject;
    }

    private String preferenceValue(String code) {
        GenericResponse<Preference> response = preferenceService.findPreference(code);
        return response.isOk() ? response.getEntity().getValue() : null;
    }
}
