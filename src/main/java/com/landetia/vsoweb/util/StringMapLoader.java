/*
 * Resolves localized strings on the server by delegating to the shared ServerLocalizationService.
 * initialize binds that service and hands it the injected i18n directory watcher listener. Every
 * other method reads the serverLocalizationService field, so none may run before initialize.
 * Locale strings are first turned into a Locale through getDefaultLocale. The string is then
 * looked up either as a single key with a fallback or as a whole bundle.
 */
package com.landetia.vsoweb.util;

import com.landetia.wx.ErrorMessages;
import com.landetia.wx.LoginMessages;
import com.landetia.wx.common.service.BasicDirectoryWatcherListener;
import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.server.ServerLocalizationService;
import com.landetia.wx.localization.shared.stringbundle.MessageMapStringBundle;
import com.landetia.wx.localization.shared.stringbundle.MissingStringException;

import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * A utility class for loading StringMaps on the server side.
 */

@Component
public class StringMapLoader{

    @Autowired
    @Qualifier("i18nDirectoryWatcherListener")
    private BasicDirectoryWatcherListener i18nDirectoryWatcherListener;

    /**
     * Assigned in initialize and null until the container calls that method.
     */
    protected ServerLocalizationService serverLocalizationService;

    @PostConstruct
    public void initialize() {
        serverLocalizationService = ServerLocalizationService.get();
        // The qualified listener is injected before PostConstruct methods run, so it is already
        // set when it is handed to the service here.
        serverLocalizationService.setDirectoryWatcherListener(i18nDirectoryWatcherListener);
    }

    public Locale getDefaultLocale(final String userLocaleStr) {
        return serverLocalizationService.getDefaultLocale(userLocaleStr);
    }

    public String getStringBundlesAsJson(final String localeStr, final boolean includeAdminStringBundles) {
        return serverLocalizationService.getStringBundlesAsJson(localeStr, includeAdminStringBundles);
    }

    public String getMessage(final String messageClass, final String key, final String defaultMessage,
            final Locale locale) {
        try {
            // The lookup key joins class and key with a dot: messageClass "GlobalMessages" and key
            // "sessionStopped" give "GlobalMessages.sessionStopped".
            return serverLocalizationService.getStringMap(locale).getShort(messageClass + "." + key);
        } catch (final MissingStringException e) {
            // Only a missing string is absorbed. With no default the raw key is returned, so a
            // caller passing key "save" and a null default gets "save" back instead of an
            // exception.
            return defaultMessage != null ? defaultMessage : key;
        }
    }

    public String getMessage(final String messageClass, final String key, final String localeStr) {
        // Passes a null default, so a missing string yields the key itself.
        return getMessage(messageClass, key, null, serverLocalizationService.getDefaultLocale(localeStr));
    }

    public String getMessage(final String messageClass, final String key, final String defaultMessage,
            final String localeStr) {
        return getMessage(messageClass, key, defaultMessage, serverLocalizationService.getDefaultLocale(localeStr));
    }


    public String getGlobalMessage(final String key, final String localeStr) {
        return getMessage("GlobalMessages", key, localeStr);
    }

    public String getGlobalMessage(final String key, final String defaultMessage, final Locale locale) {
        return getMessage("GlobalMessages", key, defaultMessage, locale);
    }

    /**
     * Unlike getMessage, nothing is caught here, and the mapping is found by whatever prefix the
     * caller passes. The error and login variants pass fully qualified names such as
     * com.landetia.wx.ErrorMessages, whereas getLoginMessage prefixes keys with the short name
     * LoginMessages.
     */
    public StringBundle getMessageMap(final String messageClassWithPath, final Locale locale) {
        return new MessageMapStringBundle(serverLocalizationService.getStringMap(locale).getMappingFor(
            messageClassWithPath));
    }

    public StringBundle getErrorMessageMap(final String userLocaleStr) {
        final Locale myLocale = serverLocalizationService.getDefaultLocale(userLocaleStr);
        return getMessageMap(ErrorMessages.class.getName(), myLocale);
    }

    public StringBundle getLoginMessageMap(final String userLocaleStr) {
        final Locale myLocale = serverLocalizationService.getDefaultLocale(userLocaleStr);
        return getMessageMap(LoginMessages.class.getName(), myLocale);
    }
    
    public LoginMessages getLoginMessagesStringBundle(String userLocaleStr) {
        final Locale myLocale = serverLocalizationService.getDefaultLocale(userLocaleStr);
        // Returns a typed LoginMessages implementation for the resolved locale rather than a map,
        // so callers get one method per message.
        return serverLocalizationService.getImplementation(LoginMessages.class, myLocale);
    }
    
    public String getLoginMessage(final String key, final String localeStr) {
        return getMessage("LoginMessages", key, localeStr);
    }
}
