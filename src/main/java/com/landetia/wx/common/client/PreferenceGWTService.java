/*
 * GWT RPC contract for reading, deleting and saving preferences; each result is wrapped in a
 * GenericResponse, Void where there is no payload, and extending XsrfProtectedService makes the
 * servlet check the token.
 */
package com.landetia.wx.common.client;

import com.google.gwt.user.client.rpc.XsrfProtectedService;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * The signed-in user's preferences. Every call carries the XSRF token.
 */
public interface PreferenceGWTService extends XsrfProtectedService {

    GenericResponse<Preference> findPreference(String preferenceCode);

    GenericResponse<Void> deletePreference(String preferenceCode);

    GenericResponse<Void> deletePreferenceForAllUsers(String applicationCode, String preferenceCode);

    GenericResponse<Void> persistPreference(Preference preference);

    GenericResponse<Void> persistPreferences(List<Preference> preferences);
}
