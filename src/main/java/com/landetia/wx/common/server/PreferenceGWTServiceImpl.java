/*
 * Exposes the user-management PreferenceService to GWT clients. Each remote method passes its
 * arguments straight to the injected service and returns the service's GenericResponse unchanged,
 * adding no checks or state of its own. Requests reach this class through the servlet that
 * WxBeServletConfig maps at desktop/PreferenceService under the API context URL.
 */
package com.landetia.wx.common.server;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.auth.usermgmt.api.service.PreferenceService;
import com.landetia.wx.common.client.PreferenceGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class PreferenceGWTServiceImpl extends XsrfProtectedBaseGWTService implements PreferenceGWTService {

    private static final long serialVersionUID = 1587497563814538656L;

    /**
     * Transient because servlets are Serializable; the injected service is not written out along
     * with the servlet.
     */
    @Autowired
    private transient PreferenceService preferenceService;

    public PreferenceGWTServiceImpl() {
        super();
    }

    @Override
    public GenericResponse<Preference> findPreference(final String preferenceCode) {
        return preferenceService.findPreference(preferenceCode);
    }

    @Override
    public GenericResponse<Void> deletePreference(final String preferenceCode) {
        return preferenceService.deletePreference(preferenceCode);
    }

    @Override
    public GenericResponse<Void> deletePreferenceForAllUsers(final String applicationCode, final String preferenceCode) {
        return preferenceService.deletePreferenceForAllUsers(applicationCode, preferenceCode);
    }

    @Override
    public GenericResponse<Void> persistPreference(final Preference preference) {
        return preferenceService.persistPreference(preference);
    }

    @Override
    public GenericResponse<Void> persistPreferences(final List<Preference> preferences) {
        return preferenceService.persistPreferences(preferences);
    }
}
