// Stand-in for the platform's preference store: each user's preferences by code, kept in memory
// (lost on restart). The user is the Shiro subject signed in on the current request.
package com.landetia.platform.auth.usermgmt.api.service;

import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.wx.rest.GenericResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class InMemoryPreferenceService implements PreferenceService {

    private static final String NO_USER = "No signed-in user";

    /** User name to (preference code to preference). */
    private final Map<String, Map<String, Preference>> preferencesByUser = new ConcurrentHashMap<>();

    @Override
    public GenericResponse<Preference> findPreference(String code) {
        Map<String, Preference> preferences = currentUserPreferences();
        if (preferences == null) {
            return failure(NO_USER);
        }
        Preference preference = code == null ? null : preferences.get(code);
        if (preference == null) {
            return failure("No preference " + code);
        }
        return GenericResponse.ok(preference);
    }

    @Override
    public GenericResponse<Void> deletePreference(String code) {
        Map<String, Preference> preferences = currentUserPreferences();
        if (preferences == null) {
            return failure(NO_USER);
        }
        if (code == null || preferences.remove(code) == null) {
            return failure("No preference " + code);
        }
        return GenericResponse.ok(null);
    }

    /** There is one application here, so the application code is not looked at. */
    @Override
    public GenericResponse<Void> deletePreferenceForAllUsers(String applicationCode, String code) {
        if (currentUserPreferences() == null) {
            return failure(NO_USER);
        }
        boolean removed = false;
        for (Map<String, Preference> preferences : preferencesByUser.values()) {
            removed |= code != null && preferences.remove(code) != null;
        }
        if (!removed) {
            return failure("No preference " + code);
        }
        return GenericResponse.ok(null);
    }

    @Override
    public GenericResponse<Void> persistPreference(Preference preference) {
        return persistPreferences(Collections.singletonList(preference));
    }

    @Override
    public GenericResponse<Void> persistPreferences(List<Preference> preferences) {
        Map<String, Preference> stored = currentUserPreferences();
        if (stored == null) {
            return failure(NO_USER);
        }
        for (Preference preference : preferences) {
            stored.put(preference.getCode(), preference);
        }
        return GenericResponse.ok(null);
    }

    /** The signed-in user's preferences, or null when no user is signed in. */
    private Map<String, Preference> currentUserPreferences() {
        Subject subject = SecurityUtils.getSubject();
        if (!subject.isAuthenticated()) {
            return null;
        }
        return preferencesByUser.computeIfAbsent(String.valueOf(subject.getPrincipal()), u -> new ConcurrentHashMap<>());
    }

    private static <T> GenericResponse<T> failure(String message) {
        return GenericResponse.failure(Collections.singletonList(message));
    }
}
