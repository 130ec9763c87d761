/*
 * Sets up the web application when the servlet container starts. It builds a root Spring context
 * from the application and auth configurations, with the settings file as a property source, and a
 * second context owned by the dispatcher servlet for the MVC pages. It then registers the GWT
 * services under /api through WxBeServletConfig and adds the Shiro and cache filters on every
 * path.
 */
package com.landetia.wx.config;

import com.landetia.platform.auth.config.AuthSpringConfig;
import com.landetia.vsoweb.presentation.GWTResourceCacheFilter;
import com.landetia.wx.quartz.WxSpringQuartzListener;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

import org.springframework.core.io.support.ResourcePropertySource;
import org.springframework.web.WebApplicationInitializer;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Starts the web application: the root Spring context with its settings (classpath:vsoweb.properties,
 * overridden by system properties), the Quartz listener, the Spring MVC pages, the GWT services and
 * file servlets, and the filters.
 */
public class WxWebApplicationInitializer implements WebApplicationInitializer {

    static final String SETTINGS = "classpath:vsoweb.properties";

    @Override
    public void onStartup(ServletContext servletContext) {
        AnnotationConfigWebApplicationContext rootContext = new AnnotationConfigWebApplicationContext();
        rootContext.register(WxSpringAppConfig.class, AuthSpringConfig.class);
        try {
            // addLast gives the file the lowest precedence, so system properties and environment
            // variables override its keys. A missing or unreadable file stops startup with
            // IllegalStateException.
            rootContext.getEnvironment().getPropertySources().addLast(new ResourcePropertySource(SETTINGS));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS, e);
        }
        // The listener refreshes the root context when the container initializes. The dispatcher's
        // context, having no parent, is given this root context as its parent, so controllers can
        // use root beans.
        servletContext.addListener(new ContextLoaderListener(rootContext));
        // Registered after the Spring context listener, so the scheduler exists when it starts.
        servletContext.addListener(WxSpringQuartzListener.class);

        AnnotationConfigWebApplicationContext mvcContext = new AnnotationConfigWebApplicationContext();
        mvcContext.register(WxSpringMvcConfig.class);
        ServletRegistration.Dynamic dispatcher = servletContext.addServlet("dispatcher", new DispatcherServlet(mvcContext));
        // Load on startup 1 starts the MVC context with the container rather than on the first
        // request.
        dispatcher.setLoadOnStartup(1);
        // Mapping to "/" makes this the default servlet; files it has no handler for are forwarded
        // to the container's default servlet, enabled in WxSpringMvcConfig.
        dispatcher.addMapping("/");

        WxBeServletConfig.configure(servletContext, "/api");

        // Shiro also runs on forwards, includes and error dispatches, so forwarded JSP views pass
        // through it too.
        EnumSet<DispatcherType> dispatcherTypes = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD,
            DispatcherType.INCLUDE, DispatcherType.ERROR);
        // The proxy looks up the bean named shiroFilter in the root web context, and
        // setTargetFilterLifecycle makes it call that bean's init and destroy.
        DelegatingFilterProxy shiroFilter = new DelegatingFilterProxy("shiroFilter");
        shiroFilter.setTargetFilterLifecycle(true);
        servletContext.addFilter("shiroFilter", shiroFilter).addMappingForUrlPatterns(dispatcherTypes, false, "/*");
        FilterRegistration.Dynamic cacheFilter = servletContext.addFilter("gwtResourceCacheFilter", GWTResourceCacheFilter.class);
        // Null dispatcher types mean REQUEST only, so the cache filter skips forwards and
        // includes.
        cacheFilter.addMappingForUrlPatterns(null, false, "/*");
    }
}
