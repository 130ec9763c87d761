// Stand-in for the platform's session user data: what the signed-in user's session carries to the
// server code and, over GWT RPC, to the client.
package com.landetia.platform.auth.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class SessionUserData implements IsSerializable {

    private String username;

    private String locale;

    private String timeZone;

    private String xsrfToken;

    private String organizationCode;

    private String viewContextCode;

    private Boolean tempDesktopUpload;

    public SessionUserData() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getXsrfToken() {
        return xsrfToken;
    }

    public void setXsrfToken(String xsrfToken) {
        this.xsrfToken = xsrfToken;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getViewContextCode() {
        return viewContextCode;
    }

    public void setViewContextCode(String viewContextCode) {
        this.viewContextCode = viewContextCode;
    }

    public void setTempDesktopUpload(Boolean tempDesktopUpload) {
        this.tempDesktopUpload = tempDesktopUpload;
    }
}
