/*
 * Declares the server-only login-page texts as a StringBundle interface, one method per message,
 * with its default text in the Default annotation. StringMapLoader exposes them in two forms. One
 * is a map keyed by the interface's fully qualified name. The other, through
 * getLoginMessagesStringBundle, is a typed implementation of this interface.
 */
package com.landetia.wx;

import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;

@StringBundleOptions(serverOnly = true)
public interface LoginMessages extends StringBundle{

    @Default("An application must be selected at login time")
    String appMustBeSelected();

    @Default("Application")
    String application();

    @Default("You are using an unsupported browser.")
    String browserNotSupported();

    @Default("The supported browsers are Firefox 2 and above, Internet Explorer 7 and above and Google Chrome 4 and above.")
    String browserSupported();

    @Default("Change Password")
    String changePassword();

    @Default("Confirm New Password")
    String confirmNewPassword();

    @Default("Confirm Password")
    String confirmPassword();

    @Default("Confirm Password is required")
    String confirmPasswordRequired();

    /**
     * currentPassword and password share the same default text; only their keys differ, so
     * translations can still give them different wording.
     */
    @Default("Password")
    String currentPassword();

    @Default("Current Password is required")
    String currentPasswordRequired();

    @Default("Login")
    String login();

    @Default("SAML2 Login")
    String saml2Login();
    
    @Default("My Northwind Login")
    String myLandetiaLogin();   
    
    @Default("Login failed, please check your user name and password")
    String loginFailed();

    /**
     * The {0} placeholder takes the times argument, so passing "3" gives "Login failed 3 times.".
     * The count arrives as a String, so callers must format the number themselves.
     */
    @Default("Login failed {0} times.")
    String loginFailedTimes(String times);

    @Default("Password Validation Failed")
    String loginPasswordValidationFailed();

    @Default("Please log in using your user name and password.")
    String loginWelcomeText();

    @Default("The maximum number of users has been exceeded.")
    String maxNumberOfUsersExceeded();

    @Default("New Password")
    String newPassword();

    @Default("Password")
    String password();

    @Default("Password is required")
    String passwordRequired();

    /**
     * Placeholders follow parameter order, {0} for minLength and {1} for maxLength. Passing "8"
     * and "64" gives "Minimum length: 8. Maximum length: 64.".
     */
    @Default("Password length is invalid. Minimum length: {0}. Maximum length: {1}.")
    String passwordValidationFailedLengthBackend(String minLength, String maxLength);

    @Default("Save")
    String save();

    @Default("The subscription has expired for your organization and application.")
    String subscriptionExpired();

    @Default("Your user account is locked. Please consult your administrator.")
    String userAccountLocked();

    @Default("User name")
    String userName();

    @Default("User name is required")
    String usernameRequired();

    @Default("You must enable JavaScript to use this application.")
    String javascriptDisabled();

    @Default("Visit <a href=\"http://www.northwind.example/en/support/technical-support-info/Pages/default.aspx\"> Northwind Support</a>")
    String supportText();

}
