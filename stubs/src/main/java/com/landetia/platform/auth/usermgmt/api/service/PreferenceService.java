// Stand-in for the platform's preference service: the signed-in user's preferences by code.
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface PreferenceService {

    GenericResponse<Preference> findPreference(String code);

    GenericResponse<Void> deletePreference(String code);

    GenericResponse<Void> deletePreferenceForAllUsers(String applicationCode, String code);

    GenericResponse<Void> persistPreference(Preference preference);

    GenericResponse<Void> persistPreferences(List<Preference> preferences);
}
