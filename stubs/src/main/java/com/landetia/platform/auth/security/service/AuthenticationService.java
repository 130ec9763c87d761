// Stand-in for the platform's authentication service: signs a user in and out.
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiAuthenticationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AuthenticationService<T> {

    SessionUserData login(HttpServletRequest request, HttpServletResponse response, T token) throws VaiAuthenticationException;

    String logout(HttpServletRequest request, HttpServletResponse response);
}
