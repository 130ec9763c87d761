/*
 * Serves the login page and processes login form posts. A GET decodes a remembered username from a
 * Base64 cookie and asks the redirection handler whether to send the user elsewhere. If not, it
 * renders the form, or a restart page, after filling the request attributes for the view. A POST
 * logs out any subject that is already authenticated, stores the chosen application in a cookie,
 * validates username and password, and hands a token to the authentication service; success
 * redirects to the success view, and each failure type maps to a reset-password redirect or a
 * localized error on the form. View names and the filtered parameter list are read from the Spring
 * environment in viewConfig, which runs after injection and before any request.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.platform.auth.resource.AuthenticationTokenImpl;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiAuthenticationException;
import com.landetia.platform.auth.resource.VaiConcurrentUsersExceededException;
import com.landetia.platform.auth.resource.VaiExpiredCredentialsException;
import com.landetia.platform.auth.resource.VaiLockedAccountException;
import com.landetia.platform.auth.security.service.AuthenticationService;
import com.landetia.platform.auth.security.service.LoginRedirectionHandler;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.auth.usermgmt.api.service.ApplicationService;
import com.landetia.platform.auth.util.ServletUtils;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.vsoweb.model.SystemProperty;
import com.landetia.vsoweb.service.SystemPropertyService;
import com.landetia.vsoweb.util.StringMapLoader;
import com.landetia.wx.common.client.model.LoginRequest;
import com.landetia.wx.common.service.IniConfigurationAccess;
import com.landetia.wx.common.util.Constants;
import com.landetia.wx.rest.GenericResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Handles login form.
 * 
 */
@Controller("loginFormController")
@RequestMapping(LoginFormController.CONTEXT_URL)
public class LoginFormController {

	private static final Logger logger = LoggerFactory.getLogger(LoginFormController.class);

	/**
	 * JVM system property checked on each form render; when it reads as true, the restart view
	 * replaces the login form.
	 */
	final static String PROPERTY_RESTARTING = "com.landetia.ex.rebooting";

	public static final String AUTO_LOGIN_USING_BROWSER_STORAGE = "autoLoginUsingBrowserStorage";

	public static final String USERNAME_ATTR = "username";

	public static final String USED_USERNAME_ATTR = "usedUsername";

	public static final String APPLICATION_ATTR = "application";

	public static final String RESET_QUERY_PARAM = "reset";

	public static final String WELCOME_TXT_ATTR = "welcomeTxt";
	public static final String NOTIFICATION_TXT_ATTR = "notificationTxt";

	static final String QUERY_PARAMETERS_ATTR = "queryParameters";

	static final String ALL_APPLICATIONS = "allApplications";

	static final String USER_MODEL = "user";

	static final String SSO_QUERY_PARAM = "sso";

	static final String LOGOUT_QUERY_PARAM = "logout";
	// Google Analytics keys
	static final String GOOGLE_ANALYTICS_ACCOUNT_ATTR = "googleAnalyticsAccount";

	static final String DEFAULT_APPLICATION_ATTR = "defaultApplication";

	public static final String LOGIN_MESSAGE_MAP_ATTR = "loginMessageMap";
	public static final String ERROR_MESSAGES_ATTR = "errorMessages";
	static final String APPLICATION_COOKIE = "application";
	static final String CONTEXT_URL = "/login";

	static final String SUBSCRIPTION_CHECKING_AT_LOGIN_ENABLED = "enableSubscriptionCheckingOnLogin";

	static final String PASSWORD_ATTR = "password";
	/**
	 * Usernames longer than this are rejected in validateUsername, and that error code is also the
	 * one exposed through the error-messages attribute.
	 */
	public static final int MAX_USERNAME_LENGTH = 255;

	@Autowired
	StringMapLoader stringMapLoader;

	@Autowired
	SystemPropertyService systemPropertyService;

	@Autowired
	ApplicationService applicationService;

	@Autowired
	@Qualifier("islandAuthenticationService")
	AuthenticationService<AuthenticationTokenImpl> authenticationService;

	@Autowired
	Environment environment;

	@Resource(name = "clientIniConfigurationAccess")
	IniConfigurationAccess clientIniConfigurationAccess;

	@Autowired
	LoginRedirectionHandler redirectionHandler;

	/** Reset password view name. */
	private String resetPasswordView;

	/** Client restarting view name. */
	private String restartView;

	private String formView;

	private String successView;

	/**
	 * Parameter names that are left out of the parameter string passed to the form, and whose
	 * presence stops query propagation after a successful login; set in viewConfig.
	 */
	String[] filterOutQueryParams;

	private String googleAnalyticsAccount;

	@PostConstruct
	public void viewConfig() {
		this.formView = environment.getProperty("wx.login.formView", "/WEB-INF/jsp/login.jsp");
		this.successView = environment.getProperty("wx.login.successView", "desktop");
		this.resetPasswordView = environment.getProperty("wx.login.resetPasswordView", "resetPassword");
		this.restartView = environment.getProperty("wx.login.restartView", "/WEB-INF/jsp/restarting.jsp");

		// The default list covers logout, application, password, username and reset, so a password
		// sent as a parameter is not copied into the view's parameter string.
		filterOutQueryParams = environment.getProperty("wx.login.filter.out.query.params",
				String[].class,
			new String[] {
				LOGOUT_QUERY_PARAM, APPLICATION_COOKIE, PASSWORD_ATTR, USERNAME_ATTR, RESET_QUERY_PARAM
			});

		// An empty default means an empty string reaches the view when no account is configured.
		googleAnalyticsAccount = environment.getProperty("application.google.analytics.account", "");

	}

	@RequestMapping(method = RequestMethod.GET)
	protected ModelAndView handleGetRequest(HttpServletRequest request, HttpServletResponse response,
		@CookieValue(value = "user-locale", defaultValue = "en") String userLocale,
		@RequestParam(value = SSO_QUERY_PARAM, required = false, defaultValue = "true") Boolean sso,
		@RequestParam(value = RESET_QUERY_PARAM, required = false, defaultValue = "false") Boolean reset,
		@CookieValue(value = "aa-un-server", defaultValue = "") String encodedUsername,
		@CookieValue(value = APPLICATION_COOKIE, defaultValue = "") String application) {

		// With reset, the cookie is not decoded at all. A cookie value that is not valid Base64
		// counts as no remembered user, like the default empty cookie, which decodes to "".
		String username = "";
		try {
			username = reset ? "" : new String(Base64.getDecoder().decode(encodedUsername.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// not valid Base64: keep ""
		}

		// The decoded username, empty when reset is true, and the raw application cookie are
		// exposed to the view.
		request.setAttribute(USERNAME_ATTR, username);
		request.setAttribute(APPLICATION_ATTR, application);

		if (reset) {
			// clean browser cookies
			Cookie cookie = ServletUtils.createUsernameServerCookie(request, "");
			// A max age of 0 tells the browser to delete the server username cookie, so a later
			// GET without reset finds no remembered user.
			cookie.setMaxAge(0);// delete old cookie for cleanup
			response.addCookie(cookie);
		}

		// sso defaults to true; sso=false hides the remembered username from the redirection
		// handler by passing an empty string.
		String redirectUrl = redirectionHandler.getRedirectUrl(request, response, sso ? username : "");

		return createModelAndView(request, redirectUrl, userLocale);
	}

	/*
	 * Creates the ModelAndView object from the passed redirect URL details
	 */
	private ModelAndView createModelAndView(HttpServletRequest request, String redirectUrl, String userLocale) {
		// A null URL or one equal to /login means stay and render the form; any other URL becomes
		// a context-relative redirect that keeps the current query parameters.
		if ((redirectUrl != null) && !CONTEXT_URL.equals(redirectUrl)) {
			RedirectView redirectView = new RedirectView(redirectUrl, true);
			redirectView.setPropagateQueryParams(true);

			logger.debug("RETURN showForm: redirect to {}", redirectUrl);
			return new ModelAndView(redirectView);
		}

		String viewName = formView;
		// Boolean.valueOf of a missing property gives false, so the restart view is shown only
		// when the property is set to true, in any letter case.
		if ((restartView != null) && Boolean.valueOf(System.getProperty(PROPERTY_RESTARTING))) {
			viewName = restartView;
		}

		// Attributes are filled only on the render path, because a redirect needs none of them.
		performRequestInitialization(request, userLocale);
		logger.debug("RETURN handleLoginForm: render view {}", viewName);

		return new ModelAndView(viewName, USER_MODEL, new LoginRequest());
	}

	@RequestMapping(method = RequestMethod.POST)
	protected ModelAndView handlePostRequest(HttpServletRequest request, HttpServletResponse response, @ModelAttribute(USER_MODEL) LoginRequest loginRequest, BindingResult errors,
		@CookieValue(value = "user-locale", defaultValue = "en") String userLocale) {

		ModelAndView resultMav;
		// Any authenticated session is ended first, so a new login never runs on top of a subject
		// that is already logged in.
		if (SecurityUtils.getSubject().isAuthenticated()) {
			authenticationService.logout(request, response);
		}
		// Default result re-renders the form with the posted values; the early returns below use
		// it.
		resultMav = new ModelAndView(formView, USER_MODEL, loginRequest);
		// The application cookie is written even when validation fails later, so the GET handler
		// can expose the chosen application again.
		response.addCookie(createApplicationCookie(request, loginRequest.getApplication()));
		// Attributes are filled before validation, so every early return to the form has them.
		performRequestInitialization(request, userLocale);
		validateUsername(loginRequest, errors, userLocale);
		if (errors.hasErrors()) {
			// Do basic checking for the login. If errors, return to form.
			FieldError fieldError = errors.getFieldError("username");
			// Only the too-long case exposes the errors attribute; a blank username returns to the
			// form without it.
			if (fieldError != null && fieldError.getCode().equals("login.error.username.tooLong")) {
				request.setAttribute(ERROR_MESSAGES_ATTR, errors);
			}
			return resultMav;
		}
		// Set only after the username passed validation and before the password check, so even the
		// missing-password redirect below carries the cookie.
		response.addCookie(ServletUtils.createUsernameServerCookie(request, loginRequest.getUsername()));
		
		// If password is missing, redirect back to the login form
		if (StringUtils.isEmpty(loginRequest.getPassword())) {
			RedirectView redirectView = new RedirectView(LoginFormController.CONTEXT_URL, true);
			redirectView.setPropagateQueryParams(true);
			return new ModelAndView(redirectView);
		}

		// isEmpty above catches only null and an empty string, while validatePassword uses
		// isBlank, so a password of spaces alone reaches this check and is rejected with a
		// localized message.
		validatePassword(loginRequest, errors, userLocale);

		if (errors.hasErrors()) {
			request.setAttribute(ERROR_MESSAGES_ATTR, errors);
			return resultMav;
		}
		try {
			// Expired credentials redirect to the reset-password view with the username as a model
			// attribute, which RedirectView appends as a query parameter. Concurrent-user and
			// locked-account errors show their own message on the form, and any other exception
			// shows the generic failure together with the username that was tried.
			resultMav = performLogin(request, response, loginRequest);
		} catch (AuthenticationException e) {
			resultMav = diagnoseErrorForDisplay(request, loginRequest, errors, e, userLocale);
		} catch (VaiExpiredCredentialsException e) {
			logger.warn("User {} is expired: {}", loginRequest.getUsername(), e.getMessage());
			resultMav = new ModelAndView(new RedirectView(resetPasswordView));
			resultMav.addObject(USERNAME_ATTR, loginRequest.getUsername());
		} catch (VaiConcurrentUsersExceededException e) {
			logger.warn("Concurrent users exceeded for user {}: {}", loginRequest.getUsername(), e.getMessage());
			createMaxNumberOfUsersExceededMessage(errors, request, userLocale);
			resultMav = new ModelAndView(formView, USER_MODEL, loginRequest);
		} catch (VaiLockedAccountException e) {
			logger.warn("User {} is locked: {}", loginRequest.getUsername(), e.getMessage());
			createUserLockedErrorMessage(errors, request, userLocale);
			resultMav = new ModelAndView(formView, USER_MODEL, loginRequest);
		} catch (Exception e) {
			logger.warn("Failed login with unknown error: {}", e.getMessage(), e);
			createLoginFailureAttemptErrorMessage(errors, request, userLocale);
			request.setAttribute(USED_USERNAME_ATTR, loginRequest.getUsername());
			resultMav = new ModelAndView(formView, USER_MODEL, loginRequest);
		}
		return resultMav;
	}

	/**
	 * Builds a token from username, password and application and lets the authentication service
	 * log in; its exceptions propagate to handlePostRequest, which maps them to views.
	 */
	ModelAndView performLogin(HttpServletRequest request, HttpServletResponse response, LoginRequest loginRequest) throws VaiAuthenticationException {

		logger.info("Attempt login from {} on {}", loginRequest.getUsername(), loginRequest.getApplication());
		AuthenticationTokenImpl token = new AuthenticationTokenImpl(loginRequest.getUsername(), loginRequest.getPassword(), loginRequest.getApplication());

		SessionUserData sessionUserData = authenticationService.login(request, response, token);
		
		// Reached only when login returns without throwing.
		logger.info("Successful login from {}", sessionUserData.getUsername());
		RedirectView redirectView = new RedirectView(successView);
		// query parameters are not propagated if any filtered-out parameter is present
		boolean filterOutFound = false;
		String qString = request.getQueryString();
		// With no query string there is nothing to filter and propagation is turned on. Example:
		// with the default list, ?lang=fi&logout=true contains &logout=, so no query parameter is
		// carried to the success view.
		if (qString != null) {
			for (String filterOutKey : filterOutQueryParams) {
				if (paramInQueryString(filterOutKey, qString)) {
					filterOutFound = true;
					break;
				}
			}
		}
		if (!filterOutFound) {
			redirectView.setPropagateQueryParams(true);
		}
		return new ModelAndView(redirectView);
	}

	private static Cookie createApplicationCookie(HttpServletRequest request, String cookieValue) {
		// Named application, with the posted application as its value; the last argument is passed
		// through to ServletUtils as given.
		return ServletUtils.createCookie(request, APPLICATION_COOKIE, cookieValue, true);
	}

	boolean paramInQueryString(String param, String queryString) {
		// Matches a name only at the start of the string or right after an ampersand, so logout
		// matches logout=true and x=1&logout=1 but not mylogout=1. The match is case-sensitive,
		// and a bare name without = such as ?logout is not found.
		String searchKey = param + "=";
		String inlineSearchKey = "&" + searchKey;
		return queryString.startsWith(searchKey) || queryString.contains(inlineSearchKey);
	}

	protected void validateUsername(LoginRequest loginRequest, BindingResult errors, String userLocale) {
		// isBlank treats null, empty and whitespace-only names as missing; otherwise a name above
		// 255 characters is rejected. Both messages are localized for userLocale.
		if (StringUtils.isBlank(loginRequest.getUsername())) {
			errors.rejectValue(USERNAME_ATTR, "login.error.username.required", stringMapLoader.getLoginMessage("usernameRequired", userLocale));
		} else if (loginRequest.getUsername().length() > MAX_USERNAME_LENGTH) {
			errors.rejectValue(USERNAME_ATTR, "login.error.username.tooLong", stringMapLoader.getLoginMessage("userNameTooLong", userLocale));
		}
	}

	protected void validatePassword(LoginRequest loginRequest, BindingResult errors, String userLocale) {
		if (StringUtils.isBlank(loginRequest.getPassword())) {
			errors.rejectValue(PASSWORD_ATTR, "login.error.password.required", stringMapLoader.getLoginMessage("passwordRequired", userLocale));
		}
	}

	/**
	 * Sets the request attributes for rendering the form: product name and supported browsers from
	 * the client ini configuration, welcome and notification text, the filtered parameter string,
	 * two feature flags, the optional application list, the default application name, the
	 * localized message map and the analytics account.
	 */
	void performRequestInitialization(HttpServletRequest request, String userLocale) {
		request.setAttribute("productName", Constants.getProductName(clientIniConfigurationAccess));
		request.setAttribute("supportedBrowsers", clientIniConfigurationAccess.getValue("browserSettings", "supportedBrowsers"));
		request.setAttribute(WELCOME_TXT_ATTR, getWelcomeText(userLocale));
		request.setAttribute(NOTIFICATION_TXT_ATTR, getNotificationText());
		final String queryParameters = buildQueryParameters(request);
		request.setAttribute(QUERY_PARAMETERS_ATTR, queryParameters);
		// The subscription flag is stored as a String, while the auto-login flag is stored as a
		// Boolean.
		request.setAttribute(SUBSCRIPTION_CHECKING_AT_LOGIN_ENABLED, String.valueOf(isSubscriptionCheckingAtLoginEnabled()));
		request.setAttribute(AUTO_LOGIN_USING_BROWSER_STORAGE, isAutoLoginUsingBrowserStorageEnabled());
		// The application list is fetched only when subscription checking is on, so no service
		// call is made otherwise.
		if (isSubscriptionCheckingAtLoginEnabled()) {
			request.setAttribute(ALL_APPLICATIONS, findAllApplications());
		}
		request.setAttribute(DEFAULT_APPLICATION_ATTR, environment.getProperty("application.name"));

		// Universal global properties
		request.setAttribute(LOGIN_MESSAGE_MAP_ATTR, stringMapLoader.getLoginMessageMap(userLocale));
		request.setAttribute(GOOGLE_ANALYTICS_ACCOUNT_ATTR, googleAnalyticsAccount);

	}

	/**
	 * Reads getParameterMap, so on POST the form body fields are included too. Names and values are
	 * URL-encoded; a=1&a=2 becomes "a=1,2". Output order follows the map's iteration
	 * order.
	 */
	String buildQueryParameters(HttpServletRequest request) {
		StringBuilder queryParam = new StringBuilder();
		String paramSep = "";
		nextEntry: for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			// filtered-out parameters must not be propagated to the view
			for (String filterOutKey : filterOutQueryParams) {
				// Names are compared ignoring case, so PASSWORD=x is dropped just like password=x.
				if (filterOutKey.equalsIgnoreCase(entry.getKey())) {
					// skip this one!
					continue nextEntry;
				}
			}
			StringBuilder value = new StringBuilder();
			// multiple values are joined with commas
			String valueSep = "";
			for (String v : entry.getValue()) {
				value.append(valueSep);
				// URLEncoder turns a space into + and a comma into %2C, so commas left in the
				// output always separate values; for example "a b,c" becomes a+b%2Cc.
				value.append(URLEncoder.encode(v, StandardCharsets.UTF_8));
				valueSep = ",";
			}
			// paramSep starts empty, so there is no leading ampersand; for example lang=[fi] and
			// x=[1,2] give lang=fi&x=1,2.
			queryParam.append(paramSep);
			queryParam.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append("=").append(value);
			paramSep = "&";
		}
		return queryParam.toString();
	}

	/**
	 * Translate the Shiro authentication exceptions into localized error messages
	 */
	protected ModelAndView diagnoseErrorForDisplay(HttpServletRequest servletRequest, LoginRequest loginRequest, BindingResult errors, AuthenticationException authenticationException, String userLocale) {
		ModelAndView resultMav;
		// Shiro's ExpiredCredentialsException redirects to the reset-password view without adding
		// the username; every other Shiro error re-renders the form with the generic failure
		// message.
		if (authenticationException instanceof ExpiredCredentialsException) {
			logger.warn("Expired credentials for {}: {}", loginRequest.getUsername(), authenticationException.getMessage());
			// Redirect to password expired page.
			resultMav = new ModelAndView(new RedirectView(resetPasswordView));
		}
		else {
			logger.warn("Failed login for {} with Shiro error: {}", loginRequest.getUsername(), authenticationException.getMessage(), authenticationException);
			createLoginFailureAttemptErrorMessage(errors, servletRequest, userLocale);
			resultMav = new ModelAndView(formView, USER_MODEL, loginRequest);
		}
		return resultMav;
	}

	protected void createUserLockedErrorMessage(BindingResult error, HttpServletRequest request, String userLocale) {
		// reject adds a global error that is not tied to a field, and the BindingResult is then
		// exposed as the error-messages attribute; the two methods below follow the same steps
		// with other codes.
		error.reject("login.error.userAccountLocked", stringMapLoader.getLoginMessage("userAccountLocked", userLocale));
		request.setAttribute(ERROR_MESSAGES_ATTR, error);
	}

	protected void createMaxNumberOfUsersExceededMessage(BindingResult error, HttpServletRequest request, String userLocale) {
		error.reject("login.error.maxNumberOfUsersExceeded", stringMapLoader.getLoginMessage("maxNumberOfUsersExceeded", userLocale));
		request.setAttribute(ERROR_MESSAGES_ATTR, error);
	}

	protected void createLoginFailureAttemptErrorMessage(BindingResult error, HttpServletRequest request, String userLocale) {
		error.reject("login.error.loginFailed", stringMapLoader.getLoginMessage("loginFailed", userLocale));
		request.setAttribute(ERROR_MESSAGES_ATTR, error);
	}

	/**
	 * Returns the welcome text related to the login page.
	 * 
	 * @return Welcome text.
	 */
	private String getWelcomeText(String userLocale) {
		// A stored welcome.txt property wins over the localized default and is returned as it is;
		// a missing localized message falls back to an empty string.
		SystemProperty prop = systemPropertyService.getByKey("welcome.txt");
		String welcomeTxt;
		if (prop != null) {
			welcomeTxt = prop.getValue();
		} else {
			welcomeTxt = stringMapLoader.getLoginMessage("loginWelcomeText", userLocale);
			if (welcomeTxt == null) {
				welcomeTxt = "";
			}
		}
		return welcomeTxt;
	}

	/**
	 * Returns the notification text related to the login page.
	 * 
	 * @return Notification text.
	 */
	private String getNotificationText() {
		// There is no localized fallback here, unlike the welcome text; a missing property gives
		// an empty string.
		SystemProperty prop = systemPropertyService.getByKey("notification.txt");
		String notificationTxt;
		if (prop != null) {
			notificationTxt = prop.getValue();
		} else {
			notificationTxt = "";
		}
		return notificationTxt;
	}

	public boolean isSubscriptionCheckingAtLoginEnabled() {
		String property = environment.getProperty(SUBSCRIPTION_CHECKING_AT_LOGIN_ENABLED);
		// Boolean.parseBoolean accepts only true, in any letter case, so a missing or other value
		// leaves the feature off; the method below uses the same rule.
		return property != null && Boolean.parseBoolean(property);
	}

	public boolean isAutoLoginUsingBrowserStorageEnabled() {
		String property = environment.getProperty(AUTO_LOGIN_USING_BROWSER_STORAGE);
		return property != null && Boolean.parseBoolean(property);
	}

	protected List<Application> findAllApplications() {
		GenericResponse<List<Application>> response = applicationService.findApplications();
		if (response.isOk()) {
			// The applications are sorted by code ignoring case before they are returned; a failed
			// response gives a new empty list, never null.
			response.getEntity().sort((o1, o2) -> o1.getCode().compareToIgnoreCase(o2.getCode()));
			return response.getEntity();
		}
		return new ArrayList<>();
	}
}
