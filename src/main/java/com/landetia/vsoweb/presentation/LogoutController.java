/*
 * Logs the current user out and clears the remembered-username cookies. handleRequest first
 * removes both username cookies, then picks the logout service by looking for a SAML2 session
 * index in the current Shiro session. Without the index the island authentication service logs
 * out; with it the SAML2 service does. The view name is read from the environment in viewConfig
 * and defaults to a redirect to the login page with logout=true, a parameter the login controller
 * leaves out of the parameters it propagates.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.platform.auth.security.service.AuthenticationService;
import com.landetia.platform.auth.util.ServletUtils;

import javax.annotation.PostConstruct;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Handles logout functionality.
 * 
 */
@Controller
@RequestMapping("/logout")
public class LogoutController {

	static final String SAML2_SESSION_INDEX_ATTR = "SAML2.SessionIndex";

	private String viewName;

	@Autowired
	Environment environment;

	@Autowired(required = false)
	@Qualifier("islandAuthenticationService")
	AuthenticationService islandAuthenticationService;

	@Autowired(required = false)
	@Qualifier("saml2AuthenticationService")
	AuthenticationService saml2AuthenticationService;

	@PostConstruct
	public void viewConfig() {
		this.viewName = environment.getProperty("wx.logout.viewName", "redirect:login?logout=true");
	}

	@RequestMapping
	protected String handleRequest(HttpServletRequest request, HttpServletResponse response) {
		removeUsernameCookie(request, response);

		if (!isSaml2Session()) {// non-saml2 logout
			islandAuthenticationService.logout(request, response);
		} else {// saml2 logout
			// A null or empty result from the SAML2 logout makes this method return null instead
			// of a view name; any other result leads to the configured view.
			if (StringUtils.isEmpty(saml2AuthenticationService.logout(request, response))) {
				return null;
			}
		}
		return viewName;
	}

	/**
	 * Removes the username cookies from the client.
	 * 
	 * @param request
	 *            The HTTP servlet request
	 * @param response
	 *            The HTTP servlet response
	 */
	public static void removeUsernameCookie(HttpServletRequest request, HttpServletResponse response) {
		// Remove username cookie
		Cookie cookie = ServletUtils.createUsernameCookie(request, "");
		// Both cookies are overwritten with an empty value; the method is public static so other
		// classes can clear them as well.
		response.addCookie(cookie);

		// Remove server username cookie
		cookie = ServletUtils.createUsernameServerCookie(request, "");
		response.addCookie(cookie);

	}

	private boolean isSaml2Session() {
		Subject currentUser = SecurityUtils.getSubject();

		// Find SessionIndex attribute from session
		Session session = currentUser.getSession();
		Object sessionIndex = session.getAttribute(SAML2_SESSION_INDEX_ATTR);
		// An attribute of any value means the session came from a SAML2 login.
		return sessionIndex != null;
	}
}
