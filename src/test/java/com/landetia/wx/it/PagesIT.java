/*
 * Drives the sign-in form, the desktop page, sign-out, the error pages, the locale choice and the
 * password reset over HTTP with WebClient. The tests check status codes, redirect targets and
 * fragments of the returned HTML. Each test builds its own clients, so cookies and sessions are
 * not shared between tests. WebClient does not follow redirects, so each redirect is checked
 * through location, and the next page is requested explicitly where a test needs it.
 */
package com.landetia.wx.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

/** The pages and sign-in, through the running app as a browser uses them. */
public class PagesIT {

    /**
     * Asserts that the answer is a redirect and gives its target. A missing Location header gives
     * an empty string, so the callers' endsWith checks fail as assertions instead of throwing.
     */
    private static String location(HttpResponse<?> response) {
        assertEquals(302, response.statusCode());
        return response.headers().firstValue("Location").orElse("");
    }

    @Test
    public void loginFormAndItsErrors() {
        WebClient client = new WebClient();
        String form = client.get("/login").body();
        assertTrue(form.contains("User name") && form.contains("name=\"password\""));
        // A wrong password re-renders the form with an error and keeps the typed name in the user
        // name field.
        String failed = client.postForm("/login", "username", "demo", "password", "wrong").body();
        assertTrue(failed.contains("Login failed, please check your user name and password") && failed.contains("value=\"demo\""));
        // An empty password is answered with a redirect, not the error page. The next GET of the
        // form still shows the name, so the name was carried in the client's cookies, the only
        // state WebClient keeps between requests.
        assertEquals(302, client.postForm("/login", "username", "demo", "password", "").statusCode());
        assertTrue(client.get("/login").body().contains("id=\"username\" name=\"username\" type=\"text\" value=\"demo\""));
        // A user name of one space counts as missing.
        assertTrue(client.postForm("/login", "username", " ", "password", "x").body().contains("User name is required"));

        // A fresh client holding a name cookie whose value cannot be decoded gets the form with an
        // empty name instead of an error page.
        WebClient staleCookie = new WebClient();
        staleCookie.setCookie("aa-un-server", "not*base64");
        assertTrue(staleCookie.get("/login").body().contains("id=\"username\" name=\"username\" type=\"text\" value=\"\""));
    }

    @Test
    public void signInOpensTheDesktopAndSignOutClosesIt() {
        WebClient client = new WebClient();
        // Without a session, the desktop redirects to the form.
        assertTrue(location(client.get("/desktop")).endsWith("/login"));
        // The query string of the requested page is kept in the form's action, with & escaped as
        // &amp; in the HTML.
        assertTrue(client.get("/login?view=map&zoom=5").body().contains("action=\"/login?view=map&amp;zoom=5\""));
        // After sign-in, the redirect goes to the desktop with that same query string.
        assertTrue(location(client.postForm("/login?view=map&zoom=5", "username", "demo", "password", "demo1234"))
            .endsWith("/desktop?view=map&zoom=5"));
        HttpResponse<String> desktop = client.get("/desktop");
        assertEquals(200, desktop.statusCode());
        assertTrue(desktop.body().contains("Web Desktop") && desktop.body().contains("preSerializedData"));
        // Opening the desktop sets the XSRF-SESSION cookie that rpcXsrf needs, and the locale
        // cookie with en.
        assertNotNull(client.cookie("XSRF-SESSION"));
        assertEquals("en", client.cookie("user-locale"));
        // A signed-in user who asks for the form is sent on to the desktop.
        assertTrue(location(client.get("/login")).endsWith("/desktop"));

        // Signing out redirects to the form with logout=true, and the desktop then asks for
        // sign-in again.
        assertTrue(location(client.get("/logout")).endsWith("login?logout=true"));
        assertTrue(location(client.get("/desktop")).endsWith("/login"));
    }

    @Test
    public void errorPageEndsTheSession() {
        WebClient client = WebClient.signedIn();
        // Showing the plain error page stops the session, so the desktop redirects to the form
        // afterwards.
        assertTrue(client.get("/error").body().contains("User session has been stopped"));
        assertTrue(location(client.get("/desktop")).endsWith("/login"));
        // The cause parameter chooses the error page's text, and the SAML failure page has its own
        // text.
        assertTrue(client.get("/error?cause=serverError").body().contains("Server error"));
        assertTrue(client.get("/saml2failure").body().contains("not authorized"));
    }

    @Test
    public void chosenLocaleIsKept() {
        WebClient client = WebClient.signedIn();
        // A locale given once in the query is stored in the user-locale cookie and is still used
        // on a later request without it.
        assertTrue(client.get("/desktop?locale=fi").body().contains("lang=\"fi\""));
        assertTrue(client.get("/desktop").body().contains("lang=\"fi\""));
        assertEquals("fi", client.cookie("user-locale"));
    }

    @Test
    public void resetPasswordChangesTheSignIn() {
        WebClient client = new WebClient();
        assertTrue(client.get("/resetPassword?username=reset").body().contains("value=\"reset\""));
        // A confirmation password that differs from the new one is rejected with a validation
        // message instead of a redirect.
        String failed = client.postForm("/resetPassword", "username", "reset", "currentPassword", "reset1234",
            "newPassword", "changed123", "confirmPassword", "other1234").body();
        assertTrue(failed.contains("differ") && failed.contains("Password Validation Failed"));
        assertEquals(302, client.postForm("/resetPassword", "username", "reset", "currentPassword", "reset1234",
            "newPassword", "changed123", "confirmPassword", "changed123").statusCode());
        // The old password now fails, since the form comes back with 200 instead of 302. login
        // throws on anything but a 302, so the next line proves that the new password works.
        assertEquals(200, client.postForm("/login", "username", "reset", "password", "reset1234").statusCode());
        client.login("reset", "changed123");
    }
}
