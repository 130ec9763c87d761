// Stand-in for the platform's servlet helpers: the username cookies and plain cookies of the app.
package com.landetia.platform.auth.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public final class ServletUtils {

    /** Read by the client. */
    public static final String USERNAME_COOKIE = "aa-un";

    /** Read by GET /login, which decodes it from Base64. */
    public static final String USERNAME_SERVER_COOKIE = "aa-un-server";

    private ServletUtils() {
    }

    public static Cookie createUsernameCookie(HttpServletRequest request, String username) {
        return createCookie(request, USERNAME_COOKIE, username, false);
    }

    public static Cookie createUsernameServerCookie(HttpServletRequest request, String username) {
        String encoded = Base64.getEncoder().encodeToString(username.getBytes(StandardCharsets.UTF_8));
        return createCookie(request, USERNAME_SERVER_COOKIE, encoded, true);
    }

    /** A cookie on the context path ("/" for the root context), secure on a secure request. */
    public static Cookie createCookie(HttpServletRequest request, String name, String value, boolean httpOnly) {
        Cookie cookie = new Cookie(name, value);
        String path = request.getContextPath();
        cookie.setPath(path == null || path.isEmpty() ? "/" : path);
        cookie.setHttpOnly(httpOnly);
        cookie.setSecure(request.isSecure());
        return cookie;
    }
}
