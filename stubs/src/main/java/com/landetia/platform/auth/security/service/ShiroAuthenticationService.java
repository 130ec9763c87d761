// Stand-in for the platform's authentication service: Shiro signs the token's user in against the
// stand-in's users file. It grants no subscription, so with subscription checking on it refuses
// every login.
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.AuthenticationTokenImpl;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiAuthenticationException;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;

public class ShiroAuthenticationService implements AuthenticationService<AuthenticationTokenImpl> {

    private final SessionUserDataService sessionUserDataService;

    private final boolean subscriptionChecking;

    public ShiroAuthenticationService(SessionUserDataService sessionUserDataService, boolean subscriptionChecking) {
        this.sessionUserDataService = sessionUserDataService;
        this.subscriptionChecking = subscriptionChecking;
    }

    /** A wrong password or unknown user is Shiro's AuthenticationException. */
    @Override
    public SessionUserData login(HttpServletRequest request, HttpServletResponse response, AuthenticationTokenImpl token)
        throws VaiAuthenticationException {
        if (subscriptionChecking) {
            throw new VaiAuthenticationException("No subscription for " + token.getApplication());
        }
        SecurityUtils.getSubject().login(new UsernamePasswordToken(token.getUsername(), token.getPassword()));
        try {
            return sessionUserDataService.getSessionUserData();
        } catch (VaiUnknownAccountException e) {
            throw new VaiAuthenticationException(e.getMessage());
        }
    }

    @Override
    public String logout(HttpServletRequest request, HttpServletResponse response) {
        Subject subject = SecurityUtils.getSubject();
        String username = String.valueOf(subject.getPrincipal());
        subject.logout();
        return "Logged out " + username;
    }
}
