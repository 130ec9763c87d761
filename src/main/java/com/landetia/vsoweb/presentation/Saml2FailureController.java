/*
 * Renders the SAML2 failure page for both GET and POST requests to /saml2failure and reads no form
 * input. Before returning the view, performRequestInitialization puts the product name in the
 * request for the JSP. It also adds the error and login message maps, localized by the user-locale
 * cookie (default "en"). The view name is resolved once at startup.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.vsoweb.util.StringMapLoader;
import com.landetia.wx.common.service.IniConfigurationAccess;
import com.landetia.wx.common.util.Constants;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller(value="saml2FailureController")
@RequestMapping("/saml2failure")
public class Saml2FailureController {
    private static final Logger logger = Logger.getLogger(Saml2FailureController.class.getName());

    @Autowired
    protected StringMapLoader stringMapLoader;

    @Autowired
    protected Environment environment;

    @Resource(name="clientIniConfigurationAccess")
    protected IniConfigurationAccess clientIniConfigurationAccess;

    private String formView;

    /**
     * Runs after injection; falls back to the bundled JSP path when wx.saml2failure.formView is
     * not set.
     */
    @PostConstruct
    public void viewConfig() {
        formView = environment.getProperty("wx.saml2failure.formView", "/WEB-INF/jsp/saml2failure.jsp");
    }

    /**
     * Accepts POST as well as GET, so a form post and a plain link to this path both render the
     * same page.
     */
    @RequestMapping(method={RequestMethod.GET, RequestMethod.POST})
    protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response,
            @CookieValue(value="user-locale", defaultValue="en") String userLocale) throws Exception {
        performRequestInitialization(request, userLocale);
        return new ModelAndView(formView);
    }

    protected void performRequestInitialization(HttpServletRequest request, String userLocale) {
        request.setAttribute("productName", Constants.getProductName(clientIniConfigurationAccess));
        request.setAttribute("errorMessageMap", stringMapLoader.getErrorMessageMap(userLocale));
        request.setAttribute("loginMessageMap", stringMapLoader.getLoginMessageMap(userLocale));
    }
}
