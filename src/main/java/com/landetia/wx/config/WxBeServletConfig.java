/*
 * Registers the application's GWT service servlets and two file resource servlets on a
 * ServletContext, each under a fixed servlet name. configure must run while the context is still
 * being initialized, because the Servlet API only allows addServlet then. It must also run only
 * once per context, since addServlet returns null for a name that is already registered.
 */
package com.landetia.wx.config;

import com.landetia.vsoweb.presentation.DesktopGWTServiceImpl;
import com.landetia.vsoweb.presentation.FileResourceServlet;
import com.landetia.vsoweb.presentation.FileResourceUploadServlet;
import com.landetia.vsoweb.presentation.SystemPropertyGWTServiceImpl;
import com.landetia.vsoweb.presentation.TimeZoneGWTServiceImpl;
import com.landetia.vsoweb.presentation.mapconfig.SRSDefinitionGWTServiceImpl;
import com.landetia.vsoweb.presentation.mapdefinition.MapViewContextGWTServiceImpl;
import com.landetia.wx.common.server.PreferenceGWTServiceImpl;
import com.landetia.wx.common.server.SessionUserDataGWTServiceImpl;

import javax.servlet.ServletContext;

/**
 * Class WxBeServletConfig.
 * Basic configuration for GWT services.
 */
public final class WxBeServletConfig {


    private WxBeServletConfig() {
        // utility class, not instantiated
    }

    public static void configure(final ServletContext servletContext, final String apiContextUrl) {
        // Service paths are built from the API context prefix: apiContextUrl "/api" maps this
        // servlet at "/api/desktop/SessionUserDataService". The other services are split between
        // the desktop and admin segments.
        servletContext.addServlet("sessionUserDataGWTService", SessionUserDataGWTServiceImpl.class)
                .addMapping(apiContextUrl + "/desktop/SessionUserDataService");

        servletContext.addServlet("preferenceGWTService", PreferenceGWTServiceImpl.class)
                .addMapping(apiContextUrl + "/desktop/PreferenceService");

        servletContext.addServlet("systemPropertyGWTService", SystemPropertyGWTServiceImpl.class)
            .addMapping(apiContextUrl + "/admin/SystemPropertyGWTService");

        servletContext.addServlet("timeZoneGWTService", TimeZoneGWTServiceImpl.class)
                .addMapping(apiContextUrl + "/desktop/TimeZoneGWTService");

        servletContext.addServlet("desktopGWTService", DesktopGWTServiceImpl.class)
            .addMapping(apiContextUrl + "/desktop/DesktopGWTService");

        servletContext.addServlet("mapViewContextGWTService", MapViewContextGWTServiceImpl.class)
            .addMapping(apiContextUrl + "/desktop/MapViewContextGWTService");

        servletContext.addServlet("srsDefinitionGWTService", SRSDefinitionGWTServiceImpl.class)
            .addMapping(apiContextUrl + "/admin/SRSDefinitionGWTService");

        // The two file resource servlets are mapped without the apiContextUrl prefix, so they stay
        // at /desktop/FileResource and /admin/FileResourceUpload whatever prefix is passed.
        servletContext.addServlet("fileResource", FileResourceServlet.class)
            .addMapping("/desktop/FileResource");

        servletContext.addServlet("fileResourceUpload", FileResourceUploadServlet.class)
            .addMapping("/admin/FileResourceUpload");
    }
}
