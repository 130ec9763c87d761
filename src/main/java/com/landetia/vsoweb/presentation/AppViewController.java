/*
 * Spring MVC handler under /desktop that assembles the desktop page model for one request.
 * handleRequestInternal runs the steps in a fixed order: view name, anti-cache headers, client INI
 * sections, product name, request attributes, locale and string bundles, preserialized data, then
 * two cookies. The locale resolved by handleLocale feeds both the preserialized data and the
 * user-locale cookie. handleLocale can also persist a LOCALE preference. Session user data from
 * SessionUserDataService is read at several steps, and its XSRF token becomes the GWT XSRF cookie
 * value.
 */
package com.landetia.vsoweb.presentation;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gwt.user.server.rpc.RPC;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.PreferenceService;
import com.landetia.vsoweb.util.StringMapLoader;
import com.landetia.wx.common.client.model.ClientSystemProperty;
import com.landetia.wx.common.service.IniConfigurationAccess;
import com.landetia.wx.common.util.Constants;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@RequestMapping("/desktop")
public class AppViewController {

    private static final Logger logger = Logger.getLogger(AppViewController.class.getName());

    /**
     * Servlet-context init parameter names read by setGwtXsrfCookie: the first gives the cookie
     * name, and the second forces the Secure flag when it equals "true".
     */
    public static final String GWT_XSRF_COOKIE_NAME_PARAM = "gwt.xsrf.session_cookie_name";
    public static final String GWT_XSRF_COOKIE_SECURE_PARAM = "gwt.xsrf.session_cookie_secure";

    /**
     * Injected through setSuccessView and used as the view name on every request.
     */
    private String successView;

    @Resource(name="clientIniConfigurationAccess")
    private IniConfigurationAccess clientIniConfigurationAccess;

    @Autowired
    private Environment environment;

    @Autowired
    private SystemPropertyGWTServiceImpl systemPropertyGWTServiceImpl;

    @Autowired
    private StringMapLoader stringMapLoader;

    @Autowired
    private SessionUserDataService sessionUserDataService;

    @Autowired
    private PreferenceService preferenceService;

    private static final String HEADER_PRAGMA = "Pragma";
    private static final String HEADER_EXPIRES = "Expires";
    private static final String HEADER_CACHE_CONTROL = "Cache-Control";

    public void setClientIniConfigurationAccess(IniConfigurationAccess clientIniConfigurationAccess) {
        this.clientIniConfigurationAccess = clientIniConfigurationAccess;
    }

    public void setSuccessView(String successView) {
        this.successView = successView;
    }

    /**
     * @deprecated We don't use anymore the admin success view.
     */
    @Deprecated
    public void setAdminSuccessView(String adminSuccessView) {
        // Only logs a warning; the argument is not stored anywhere.
        logger.warning("This method is deprecated: We don't use anymore the admin success view: " + adminSuccessView);
    }

    @RequestMapping
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
                                                 HttpServletResponse response) throws Exception {

        ModelAndView result = new ModelAndView();
        // The same session data object later supplies the XSRF token, so the temp desktop upload
        // value is cleared on it for every page load.
        SessionUserData sessionUserData = sessionUserDataService.getSessionUserData();
        // Reset flag
        sessionUserData.setTempDesktopUpload(null);
        setViewNameByUserAccessLevel(result);
        disableCaching(response);
        setClientIniParameters(result);
        setProductName(result);
        setRequestAttributes(request);
        // The locale must be resolved before the next two steps, which both take it as input; a
        // "locale" request parameter may also be persisted here as a preference.
        Locale locale = handleLocale(request, result);
        setPreserializedData(result, locale);
        setGwtXsrfCookie(request, response, sessionUserData.getXsrfToken());
        setLocaleCookie(response, locale);
        return result;
    }

    /**
     * Stores the user locale in a cookie, read by the error page.
     */
    private void setLocaleCookie(HttpServletResponse response, Locale locale) {
        // The value is a language tag, e.g. Locale "fr" gives "fr", which the error page reads
        // back. HttpOnly hides it from scripts, and a missing shiro.session.cookie.secure property
        // parses to false, so the cookie is not Secure.
        Cookie userLocale = new Cookie("user-locale", locale.toLanguageTag());
        userLocale.setHttpOnly(true);
        boolean secure = Boolean.parseBoolean(environment.getProperty("shiro.session.cookie.secure"));
        userLocale.setSecure(secure);
        response.addCookie(userLocale);
    }

    /**
     * Creates & sets Session ID Cookie for CSRF protection needed by GWT.
     * Uses the gwt.xsrf.session_cookie_name web.xml init parameter as the cookie name.
     * If gwt.xsrf.session_cookie_secure is true, sets a secure cookie.
     *
     */
    private void setGwtXsrfCookie(HttpServletRequest request, HttpServletResponse response, String xsrfToken) {
        // Check the GWT XSRF cookie name
        ServletContext servletContext = request.getServletContext();
        // When this init parameter is absent, no XSRF cookie is written at all.
        String gwtXsrfCookieName = servletContext.getInitParameter(GWT_XSRF_COOKIE_NAME_PARAM);
        // If cookie name exists and is not JSESSIONID, create the cookie
        if (gwtXsrfCookieName != null && !("JSESSIONID".equals(gwtXsrfCookieName))) {
            String gwtXsrfCookieSecure = servletContext.getInitParameter(GWT_XSRF_COOKIE_SECURE_PARAM);
            // The cookie value is the XSRF token held in the session user data.
            Cookie xsrfCookie = new Cookie(gwtXsrfCookieName, xsrfToken);
            xsrfCookie.setHttpOnly(true);
            if ("true".equals(gwtXsrfCookieSecure)) {
                // Always make this secure if specified
                xsrfCookie.setSecure(true);
            }
            else {
                // Also make it secure if the connection is secure
                xsrfCookie.setSecure(request.isSecure());
            }
            response.addCookie(xsrfCookie);
        }
    }

    private void setRequestAttributes(HttpServletRequest request) {
        request.setAttribute("supportedLocales", this.getSupportedLocales());
        // Product name and image are set as request attributes here; setProductName also puts the
        // name into the model.
        request.setAttribute("productName", Constants.getProductName(this.clientIniConfigurationAccess));
        request.setAttribute("productNameImage", Constants.getProductNameImage(this.clientIniConfigurationAccess));
    }

    /**
     * @return List of String for implemented locales.
     */
    protected List<String> getSupportedLocales() {
        // Splits locales.supported on commas with no trimming, e.g. "en,fr" gives [en, fr] while
        // "en, fr" gives [en, " fr"]. The property must be set, since split is called directly on
        // the value.
        return (List<String>) CollectionUtils.arrayToList(environment.getProperty("locales.supported").split(","));
    }

    protected void setViewNameByUserAccessLevel(ModelAndView result) {
        logger.fine("Rendering user view");
        // Sets the configured successView for every request; no user data is consulted.
        result.setViewName(this.successView);
    }

    private void disableCaching(HttpServletResponse response) {
        preventCaching(response);
    }

    /**
     * Make sure the browser doesn't cache this response.
     */
    protected final void preventCaching(HttpServletResponse response) {
        // An Expires date of 1 ms after the epoch is already past, so the response counts as
        // expired.
        response.setHeader(HEADER_PRAGMA, "no-cache");
        response.setDateHeader(HEADER_EXPIRES, 1L);
        response.setHeader(HEADER_CACHE_CONTROL, "no-cache");
        // Set HTTP 1.1 header 'no-store' as well.
        response.addHeader(HEADER_CACHE_CONTROL, "no-store");
    }

    /**
     * Handle locale if it's specified either in URL or user preferences. If not set, use default locale.
     */
    protected Locale handleLocale(HttpServletRequest request, ModelAndView result) throws Exception {
        // Any "locale" parameter present, even an empty one, takes the language-change path.
        if (isLanguageChange(request)) {
            String localeStr = getRequestLocale(request);
            Locale locale = setLocaleProperties(result, sessionUserDataService.getSessionUserData(), localeStr);
            // Bundles are looked up by language code only, so every variant of a language shares
            // one bundle.
            String json = stringMapLoader.getStringBundlesAsJson(locale.getLanguage(), false);
            result.addObject("StringBundles", json);
            return locale;
        }
        //Always load Session default
        Locale locale = getUserLocale(result, sessionUserDataService.getSessionUserData());
        String json = stringMapLoader.getStringBundlesAsJson(locale.getLanguage(), false);
        if (result!=null) {
            result.addObject("StringBundles", json);
            }
        return locale;
    }

    private void setClientIniParameters(ModelAndView mav) {
        Map<String, Map<String, String>> sections = new HashMap<>();
        // Every INI section is copied into a map of section name to its key/value map, exposed as
        // clientIniSections.
        for (String sectionName : this.clientIniConfigurationAccess.getSectionNames()) {
            sections.put(sectionName, this.clientIniConfigurationAccess.getSection(sectionName));
        }
        mav.addObject("clientIniSections", sections);
    }

    private void setProductName(ModelAndView mav) {
        mav.addObject("productName", Constants.getProductName(this.clientIniConfigurationAccess));
    }

    protected void setPreserializedData(ModelAndView mav, Locale locale) {
        mav.addObject("appLocale", locale);
        addSupportedLocaleObjects(mav);
        setJsonPreserialisedData(mav, locale);

    }

    private void addSupportedLocaleObjects(ModelAndView mav) {
        List<String> localeList = getSupportedLocales();
        List<String> localeNameList = new ArrayList<>();

        for(String language : localeList){
            Locale loc = Locale.forLanguageTag(language);
            String capitalizedName = loc.getDisplayLanguage(loc);
            // Each locale's name is shown in its own language with the first letter upper-cased by
            // that locale's rules, e.g. "fr" gives "français" and then "Français". An ill-formed
            // tag yields an empty name, on which substring throws.
            capitalizedName = capitalizedName.substring(0, 1).toUpperCase(loc) + capitalizedName.substring(1);
            localeNameList.add(capitalizedName);
        }

        // These are parallel lists: index i of the names list describes index i of the locale
        // list.
        mav.addObject("supportedLocales",localeList);
        mav.addObject("supportedLocaleNames",localeNameList);
    }

    private void setJsonPreserialisedData(ModelAndView mav, Locale locale) {
        // The JSON object carries one field, systemProperties, whose value is a GWT-RPC encoded
        // string.
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode data = mapper.createObjectNode();
        String systemProperties = getSystemProperties();
        data.put("systemProperties", systemProperties);
        mav.addObject("preSerializedData", data.toString());
    }

    protected String getSystemProperties() {
        try {
            // Passing the loadAll Method makes GWT RPC encode the list against that method's
            // declared return type, the same as a real RPC reply from loadAll.
            Method getSystemPropertiesMethod = SystemPropertyGWTServiceImpl.class.getMethod("loadAll");
            List<ClientSystemProperty> systemProperties = getPropertiesFromSystemPropertyService();
            return RPC.encodeResponseForSuccess(getSystemPropertiesMethod, systemProperties);
        }
        catch (Exception e) {
            // Any reflection, loading or serialization failure becomes an unchecked exception and
            // fails the whole page request.
            throw new RuntimeException("Could not serialize system properties", e);
        }
    }

    private List<ClientSystemProperty> getPropertiesFromSystemPropertyService() throws Exception {
        return systemPropertyGWTServiceImpl.loadAll();
    }

    private String getRequestLocale(HttpServletRequest request) {
        return request.getParameter("locale");
    }

    private boolean isLanguageChange(HttpServletRequest request) {
        if (request != null && request.getParameter("locale") != null) {
            return true;
        }

        return false;
    }

    private Locale setLocaleProperties(ModelAndView mav, SessionUserData userData, String localeStr) throws Exception {
        if (mav != null && userData != null) {
            // Only a value listed exactly in locales.supported is saved as the user's LOCALE
            // preference and used, e.g. "fr" with "en,fr" is saved and "fr-CA" is not.
            if (localeStr != null && getSupportedLocales().contains(localeStr)) {
                Preference lang = new Preference();
                lang.setCode("LOCALE");
                lang.setValue(localeStr);
                preferenceService.persistPreference(lang);
                mav.addObject("locale", localeStr);
                return new Locale(localeStr);
            }
            else {
                // For an unsupported value, the session locale is used without saving anything.
                String userLocale = sessionUserDataService.getSessionUserData().getLocale();
                if (userLocale != null){
                    mav.addObject("locale", userLocale);
                    return new Locale(userLocale);
                }
                else {
                    // With no session locale either, "en" is persisted as the LOCALE preference
                    // and used.
                    Preference defaultLocale = new Preference();
                    defaultLocale.setCode("LOCALE");
                    defaultLocale.setValue("en");
                    preferenceService.persistPreference(defaultLocale);
                    mav.addObject("locale", "en");
                    return new Locale("en");
                }
            }
        }
        // Reached only when the model or the session data is null; nothing is added to the model
        // then.
        return new Locale("en");
    }

    private Locale getUserLocale(ModelAndView mav, SessionUserData userData) throws Exception {
        if (mav != null && userData != null) {
            // The locale is read from the service again; userData is only checked for null.
            String userLocale = sessionUserDataService.getSessionUserData().getLocale();
            if (userLocale != null){
                mav.addObject("locale", userLocale);
                return new Locale(userLocale);
            }
        }
        // English fallback; the "locale" model attribute stays unset in this case.
        return new Locale("en");
    }

    public void setSessionUserDataService(SessionUserDataService sessionUserDataService) {
        this.sessionUserDataService = sessionUserDataService;
    }

}
