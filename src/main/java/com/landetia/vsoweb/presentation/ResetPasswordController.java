/*
 * Serves the password change form at /resetPassword: a GET renders the form with the username
 * taken from the request parameter, and a POST checks, validates and applies the new password.
 * Both paths first call performRequestInitialization, so the JSP has the product name, the
 * supported browsers and the login message map for the locale from the user-locale cookie (default
 * "en"). A POST logs out any authenticated subject and rejects blank fields. It then asks
 * IdentityService to validate and then update the password, redisplays the form with the
 * BindingResult whenever errors exist, and redirects to the success view when none do. View names
 * and the login message bundle are read once at startup in viewConfig.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.service.IdentityService;
import com.landetia.platform.auth.security.service.AuthenticationService;
import com.landetia.vsoweb.util.StringMapLoader;
import com.landetia.wx.LoginMessages;
import com.landetia.wx.common.client.model.PasswordChange;
import com.landetia.wx.common.service.IniConfigurationAccess;
import com.landetia.wx.common.util.Constants;
import com.landetia.wx.rest.GenericResponse;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

@Controller
@RequestMapping("/resetPassword")
public class ResetPasswordController {

    private static final Logger logger = Logger.getLogger(ResetPasswordController.class.getName());

    /**
     * Password change form jsp page to display.
     */
    private String formView;

    /**
     * Success view to be displayed after password change.
     */
    private String successView;

    /**
     * Message bundle loaded once in viewConfig and used by createGeneralErrorMessage for the
     * generic validation failure text.
     */
    private LoginMessages loginMessages;

    @Autowired
    private StringMapLoader stringMapLoader;

    @Autowired(required = false)
    private IdentityService identityService;

    @Autowired
    @Qualifier("islandAuthenticationService")
    protected AuthenticationService authenticationService;

    @Resource(name = "clientIniConfigurationAccess")
    private IniConfigurationAccess clientIniConfigurationAccess;

    @Autowired
    Environment environment;

    /**
     * Runs after injection, so environment and stringMapLoader are already set; the view names
     * fall back to the bundled JSP path and "login" when the properties are absent.
     */
    @PostConstruct
    public void viewConfig() {
        formView = environment.getProperty("wx.reset.password.formView", "/WEB-INF/jsp/resetPassword.jsp");
        successView = environment.getProperty("wx.login.formView", "login");
        loginMessages = stringMapLoader.getLoginMessagesStringBundle(null);
    }

    /**
     * GET mapping: the form model is always a fresh PasswordChange, so only the username is
     * prefilled, and it is null when the request has no username parameter.
     */
    @RequestMapping(method=RequestMethod.GET)
    protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response,
            @CookieValue(value="user-locale", defaultValue="en") String userLocale) {
        performRequestInitialization(request, userLocale);
        PasswordChange passwordChange = new PasswordChange();
        passwordChange.setUsername(request.getParameter("username"));
        return new ModelAndView(getFormView(), "passwordChange", passwordChange);
    }

    @RequestMapping(method=RequestMethod.POST)
    protected ModelAndView onSubmit (HttpServletRequest request, HttpServletResponse response,
            @ModelAttribute("passwordChange")PasswordChange aCommand, BindingResult errors,
            @CookieValue(value="user-locale", defaultValue="en") String userLocale) throws Exception {
        // Any currently authenticated subject is logged out before the change, so the rest of the
        // request runs without the existing login.
        if (SecurityUtils.getSubject().isAuthenticated()) {
            authenticationService.logout(request, response);
        }
        performRequestInitialization(request, userLocale);
        // Blank fields are recorded as field errors but do not stop processing; the service check
        // below still runs, so both kinds of error can reach the form together.
        validate(errors, aCommand, userLocale);

        // Perform server side value validation
        Identity identity = new Identity();
        // The username is used as the identity's email, and this same Identity, holding the
        // current password, is reused for the update below.
        identity.setEmail(aCommand.getUsername());
        identity.setPassword(aCommand.getCurrentPassword());
        GenericResponse<Void> validateResponse = identityService.validatePassword(identity, aCommand.getNewPassword(), aCommand.getConfirmPassword());

        if (!validateResponse.isOk()) {
            // Service messages are joined with no separator as the fallback text and also passed
            // as message arguments; e.g. ["Too short", "No digit"] gives "Too shortNo digit".
            String defaultMessage = StringUtils.join(validateResponse.getMessages().toArray());
            errors.reject("errorMessages", validateResponse.getMessages().toArray(), defaultMessage);
            request.setAttribute("errorMessages", errors);  // user facing
            // Adds a second, generic global error and republishes the same BindingResult, so the
            // view shows both the service messages and the localized failure text.
            createGeneralErrorMessage(errors, request);  // user facing
        }

        // Returning here skips the update, so the password changes only when both the field checks
        // and the service validation pass.
        if (errors.hasErrors()) {
            return new ModelAndView(getFormView(), "passwordChange", aCommand);
        }

        // Update password
        GenericResponse<Void> passwordResponse = identityService.updatePassword(identity, aCommand.getNewPassword());

        // An update failure is reported the same way as a validation failure, leaving the user on
        // the form with the values they entered.
        if (!passwordResponse.isOk()) {
            String defaultMessage = StringUtils.join(passwordResponse.getMessages().toArray());
            errors.reject("errorMessages", passwordResponse.getMessages().toArray(), defaultMessage);
            request.setAttribute("errorMessages", errors); // user facing
            createGeneralErrorMessage(errors, request); // user facing
        }

        if (errors.hasErrors()) {
            return new ModelAndView(getFormView(), "passwordChange", aCommand);
        }

        // Redirects rather than forwards, so the browser makes a new request to the success view
        // (default "login").
        return new ModelAndView(new RedirectView(getSuccessView()));
    }

    /**
     * Adds the localized password validation failure message to the errors
     * and exposes them to the view as a request attribute.
     * NOTE that BindingResult is not thread safe
     *
     * @param anErrors binding result to add the message to
     * @param aRequest HttpServletRequest
     */
    protected void createGeneralErrorMessage(BindingResult anErrors, HttpServletRequest aRequest) {
        anErrors.reject("login.password.validationFailed", loginMessages.loginPasswordValidationFailed());
        aRequest.setAttribute("errorMessages", anErrors);
    }

    /**
     * Each blank field (null, empty or whitespace only) gets its own field error with a message
     * localized for userLocale; the method only records errors and never stops the caller.
     */
    protected void validate(BindingResult errors, PasswordChange aChange, String userLocale) {
        if (StringUtils.isBlank(aChange.getUsername())) {
            errors.rejectValue("username", "login.error.username.required", stringMapLoader.getLoginMessage("usernameRequired", userLocale));
        }
        if (StringUtils.isBlank(aChange.getCurrentPassword())) {
            errors.rejectValue("currentPassword", "login.error.currentPassword.required", stringMapLoader.getLoginMessage("currentPasswordRequired", userLocale));
        }
        if (StringUtils.isBlank(aChange.getNewPassword())) {
            errors.rejectValue("newPassword", "login.error.password.required", stringMapLoader.getLoginMessage("passwordRequired", userLocale));
        }
        if (StringUtils.isBlank(aChange.getConfirmPassword())) {
            errors.rejectValue("confirmPassword", "login.error.confirmPassword.required", stringMapLoader.getLoginMessage("confirmPasswordRequired", userLocale));
        }
    }

    /**
     * Sets the request attributes the JSP needs on every rendering, including a redisplay after
     * errors; supportedBrowsers comes from the browserSettings section of the client INI
     * configuration.
     */
    protected void performRequestInitialization(HttpServletRequest request, String userLocale) {
        request.setAttribute("productName", Constants.getProductName(clientIniConfigurationAccess));
        request.setAttribute("supportedBrowsers", clientIniConfigurationAccess.getValue("browserSettings", "supportedBrowsers"));
        request.setAttribute("loginMessageMap", stringMapLoader.getLoginMessageMap(userLocale));
    }

    public String getFormView() {
        return formView;
    }

    public String getSuccessView() {
        return successView;
    }

}
