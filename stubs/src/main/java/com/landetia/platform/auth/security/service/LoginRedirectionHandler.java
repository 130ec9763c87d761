// Stand-in for the platform's login redirection handler: an already signed-in user goes to the
// desktop; otherwise there is no redirect and the login form shows.
package com.landetia.platform.auth.security.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;

public class LoginRedirectionHandler {

    static final String DESKTOP_URL = "/desktop";

    public String getRedirectUrl(HttpServletRequest request, HttpServletResponse response, String username) {
        return SecurityUtils.getSubject().isAuthenticated() ? DESKTOP_URL : null;
    }
}
