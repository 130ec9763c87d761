/*
 * Spring MVC controller at /error that renders the error view for GET and POST. The product name
 * and the error and login message maps are loaded for the locale in the user-locale cookie. It
 * then stops the current Shiro session once, marking the session with a "stopped" attribute
 * beforehand.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.vsoweb.util.StringMapLoader;
import com.landetia.wx.common.service.IniConfigurationAccess;
import com.landetia.wx.common.util.Constants;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller("errorPageController")
@RequestMapping("/error")
public class ErrorPageController  {

    private static final Logger logger = Logger.getLogger(ErrorPageController.class.getName());

    @Autowired
    protected StringMapLoader stringMapLoader;

    @Resource(name = "clientIniConfigurationAccess")
    protected IniConfigurationAccess clientIniConfigurationAccess;

    private String formView;

    @Autowired
    protected Environment environment;

    @PostConstruct
    public void viewConfig(){
       // Runs after injection; the view comes from wx.error.formView, with a default of
       // /WEB-INF/jsp/error.jsp.
       this.formView = environment.getProperty("wx.error.formView", "/WEB-INF/jsp/error.jsp");
    }

    @RequestMapping(method = {RequestMethod.GET , RequestMethod.POST})
    protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response,
    @CookieValue(value = "user-locale", defaultValue = "en") String userLocale) throws Exception {
        performRequestInitialization(request,userLocale);

        Subject subject = SecurityUtils.getSubject();
        // getSession(false) returns null instead of creating a session, so a visit with no session
        // stops nothing.
        Session session = subject.getSession(false);
        if (session != null && session.getAttribute("stopped") == null) {
            // The attribute is set before stop, so a session that fails to stop is not tried again
            // on a later error request.
            session.setAttribute("stopped", "true");
            try {
                logger.info("Stop the current session");
                session.stop();
            }
            catch (Exception e) {
                // A stop failure is only logged; the error view is still returned.
                logger.log(Level.SEVERE, "Failed getting the session", e);
            }
        }

        return new ModelAndView(formView);
    }

    /**
     * Undertakes initialization for request processing, including setting
     * various request attributes.
     *
     * @param request
     */
    protected void performRequestInitialization(HttpServletRequest request,String userLocale) {
        request.setAttribute("productName", Constants.getProductName(this.clientIniConfigurationAccess));
        // Both message maps are looked up with the cookie locale string as is, e.g. "fr".
        request.setAttribute("errorMessageMap", stringMapLoader.getErrorMessageMap(userLocale));
        request.setAttribute("loginMessageMap", stringMapLoader.getLoginMessageMap(userLocale));
    }

}
