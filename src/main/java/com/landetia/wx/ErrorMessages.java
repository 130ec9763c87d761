/*
 * Declares the server-only error texts as a StringBundle interface; each method names one message,
 * and its Default annotation gives that message's default text. StringMapLoader.getErrorMessageMap
 * loads these by the interface's fully qualified name.
 */
package com.landetia.wx;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

@StringBundleOptions(serverOnly = true)
public interface ErrorMessages extends StringBundle {

    @Default("User session has been stopped")
    String sessionStopped();

    @Default("The maximum number of users has been exceeded.")
    String concurrentUsersExceeded();

    @Default("User is not authorized to access this application.")
    String notAuthorized();

    @Default("Server error")
    String serverError();

    @Default("Unknown error")
    String unknownError();

    @Default("Go to login page")
    String loginPageButton();

    @Default("SAML2 logout")
    String saml2LogoutButton();

    @Default("Options")
    String optionsHeader();


}
