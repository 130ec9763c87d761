/*
 * Acts as a browser and as a GWT RPC client against the app on localhost. Cookies live in the
 * instance's own CookieManager, so the session, locale and XSRF cookies persist across calls on
 * one instance only. Pages and forms go through send, which never follows redirects, so callers
 * see each 302. An RPC call finds the interface method that fits the arguments, writes a GWT RPC
 * version 7 request with Out under GWT's default serialization policy, and posts it. It then
 * either decodes an //OK answer with In into the method's return type or turns the answer into an
 * RpcException. Out and In both use fields, so an object's fields are written and read in the same
 * order.
 */
package com.landetia.wx.it;

import static java.net.http.HttpRequest.BodyPublishers.ofByteArrays;
import static java.net.http.HttpRequest.BodyPublishers.ofString;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gwt.user.client.rpc.XsrfToken;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;
import com.google.gwt.util.tools.shared.Md5Utils;
import com.google.gwt.util.tools.shared.StringUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.*;
import java.net.*;
import java.net.http.*;
import java.net.http.HttpResponse.BodyHandler;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.*;

/** Talks to the running app over HTTP like a browser and a GWT client: cookies, forms, GWT RPC. */
public class WebClient {

    // What RemoteServiceServlet falls back to when no .gwt.rpc file matches the strong name.
    private static final SerializationPolicy POLICY = RPC.getDefaultSerializationPolicy();
    /**
     * Digits of GWT RPC's base 64 form for long values, six bits per character. Out writes with
     * them and In reads with them.
     */
    private static final String B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789$_";

    /**
     * The port comes from the it.port system property, or 18080 if that is unset.
     */
    private final String base = "http://localhost:" + System.getProperty("it.port", "18080");
    /**
     * A null store gives CookieManager its default in-memory store. Accepting all cookies lets
     * every cookie the app sets go back on later requests.
     */
    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * Redirects are not followed, so the caller sees a login or sign-out answer as the 302 itself,
     * with its Location.
     */
    private final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).version(HttpClient.Version.HTTP_1_1)
            .followRedirects(HttpClient.Redirect.NEVER).build();

    /** A client signed in as the users file's demo user that has opened the desktop page (XSRF cookie). */
    public static WebClient signedIn() {
        WebClient client = new WebClient();
        client.login("demo", "demo1234");
        // This desktop GET sets the XSRF-SESSION cookie that rpcXsrf reads.
        client.get("/desktop");
        return client;
    }

    /** GET a path; the body as text. */
    public HttpResponse<String> get(String path) {
        return send(path, null, BodyHandlers.ofString());
    }

    /** GET a path; the body as bytes. */
    public HttpResponse<byte[]> getBytes(String path) {
        return send(path, null, BodyHandlers.ofByteArray());
    }

    /** POST an application/x-www-form-urlencoded form: name, value, name, value... */
    public HttpResponse<String> postForm(String path, String... nameValuePairs) {
        StringJoiner form = new StringJoiner("&");
        // Names and values are taken two at a time. An odd count makes the last name read past the
        // array and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValuePairs.length; i += 2) {
            form.add(URLEncoder.encode(nameValuePairs[i], UTF_8) + "=" + URLEncoder.encode(nameValuePairs[i + 1], UTF_8));
        }
        return send(path, ofString(form.toString()), BodyHandlers.ofString(), "Content-Type", "application/x-www-form-urlencoded");
    }

    /** POST one file as multipart/form-data. */
    public HttpResponse<String> postMultipart(String path, String field, String fileName, String contentType, byte[] content) {
        // A random boundary makes it unlikely to occur inside the file content.
        String boundary = "it" + UUID.randomUUID().toString().replace("-", "");
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n";
        // The body is the part header, the raw bytes and the closing boundary, given as three byte
        // arrays.
        return send(path, ofByteArrays(List.of(head.getBytes(UTF_8), content, ("\r\n--" + boundary + "--\r\n").getBytes(UTF_8))),
                BodyHandlers.ofString(), "Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /** Value of the named cookie for the base URL, or null. */
    public String cookie(String name) {
        // Looks up the stored cookies that match the base URL and takes the first one with that
        // name. Gives null when there is none.
        return cookies.getCookieStore().get(URI.create(base + "/")).stream().filter(c -> c.getName().equals(name))
                .map(HttpCookie::getValue).findFirst().orElse(null);
    }

    /** Keep a cookie for the base URL, as a browser sends one it holds from an earlier visit. */
    public void setCookie(String name, String value) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setPath("/");
        // Version 0 makes CookieManager send the cookie as a plain name=value pair, as a browser
        // does, instead of the quoted form HttpCookie uses for version 1.
        cookie.setVersion(0);
        cookies.getCookieStore().add(URI.create(base + "/"), cookie);
    }

    /** Sign in with the login form; IllegalStateException unless answered with a 302 redirect. */
    public void login(String user, String password) {
        HttpResponse<String> r = postForm("/login", "username", user, "password", password);
        // A failed sign-in re-renders the form with 200, so anything but a redirect counts as a
        // failure.
        if (r.statusCode() != 302) {
            throw new IllegalStateException("login of " + user + ": HTTP " + r.statusCode() + " " + r.body());
        }
    }

    /** Call a GWT RPC method: its decoded result, or RpcException. */
    public Object rpc(String servicePath, Class<?> serviceInterface, String methodName, Object... args) {
        return call(servicePath, serviceInterface, methodName, null, args);
    }

    /** Call a GWT RPC method with the XSRF token derived from the XSRF-SESSION cookie. */
    public Object rpcXsrf(String servicePath, Class<?> serviceInterface, String methodName, Object... args) {
        String session = cookie("XSRF-SESSION");
        if (session == null) {
            throw new IllegalStateException("no XSRF-SESSION cookie");
        }
        // as XsrfProtectedServiceServlet checks it: upper-case hex of the cookie's MD5
        return call(servicePath, serviceInterface, methodName,
                new XsrfToken(StringUtils.toHexString(Md5Utils.getMd5Digest(session.getBytes()))), args);
    }

    private Object call(String path, Class<?> iface, String name, XsrfToken token, Object[] args) {
        // Uses the first public interface method with that name whose parameters accept the
        // arguments. Overloads are therefore chosen by argument count and runtime types.
        Method method = Arrays.stream(iface.getMethods()).filter(m -> m.getName().equals(name) && fits(m, args)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no " + name + " for these arguments in " + iface));
        Class<?>[] types = method.getParameterTypes();
        Out out = new Out();
        // The request starts with the module base URL and the strong name test. The strong name is
        // also sent below as X-GWT-Permutation.
        out.string(base + "/").string("test");
        if (token != null) {
            out.object(token); // RPC.decodeRequest reads it before the interface name when flag 2 is set
        }
        // Then come the interface name, the method name and the parameter count. Each string is
        // written as its index in the string table.
        out.string(iface.getName()).string(name).add(types.length);
        for (Class<?> t : types) {
            // Parameter types come from the method's declaration, not from the arguments. Object
            // types are written as the policy's type reference, and primitives by their serialized
            // name.
            out.string(t.isPrimitive() ? SerializabilityUtil.getSerializedTypeName(t)
                    : SerializabilityUtil.encodeSerializedInstanceReference(t, POLICY));
        }
        for (int i = 0; i < types.length; i++) {
            // Each argument is written as its declared parameter type requires. For example, an
            // Integer passed for an int parameter is written as a bare number.
            out.value(types[i], args[i]);
        }
        // The header holds protocol version 7, flags 2 when a token is present or 0 otherwise, and
        // the string table's size. The table follows in index order, because LinkedHashMap keeps
        // insertion order.
        StringBuilder body = new StringBuilder("7|" + (token == null ? 0 : 2) + "|" + out.strings.size() + "|");
        // Backslashes are escaped first, so the backslashes added for | and NUL are not doubled.
        out.strings.keySet().forEach(s -> body.append(s.replace("\\", "\\\\").replace("|", "\\!").replace("\0", "\\0")).append('|'));
        HttpResponse<String> r = send(path, ofString(body.append(out.sb).toString()), BodyHandlers.ofString(UTF_8),
                "Content-Type", "text/x-gwt-rpc; charset=utf-8", "X-GWT-Permutation", "test");
        String answer = r.body();
        if (r.statusCode() == 200 && answer.startsWith("//OK")) {
            try {
                // The leading //OK is cut off. A void method gives null without decoding. A body
                // that cannot be decoded becomes an IllegalStateException rather than an
                // RpcException.
                return method.getReturnType() == void.class ? null : new In(answer.substring(4)).value(method.getReturnType());
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IllegalStateException("cannot decode " + answer, e);
            }
        }
        In in = null;
        String exceptionClass = null;
        Object exception = null;
        try {
            if (r.statusCode() == 200 && answer.startsWith("//EX")) {
                in = new In(answer.substring(4));
                // The first payload token of an //EX answer is the 1-based index of the thrown
                // object's type string. The part after the slash is cut, so com.x.FooException/sig
                // becomes com.x.FooException.
                exceptionClass = in.strings.get(Integer.parseInt(in.tokens.get(0)) - 1).replaceAll("/.*", "");
                exception = in.value(Object.class);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // keep what could be decoded
        }
        // Any other status or body gives an RpcException with a null class name and the raw body
        // in its message. A message that In could not set on the decoded exception is passed on.
        throw new RpcException(r.statusCode(), answer, exception, exceptionClass, in == null ? null : in.message);
    }

    private static boolean fits(Method m, Object[] args) {
        Class<?>[] p = m.getParameterTypes();
        boolean fits = p.length == args.length;
        for (int i = 0; fits && i < p.length; i++) {
            // A null fits any object parameter. Otherwise a primitive parameter is compared as its
            // box, so an Integer fits int but not long, since an Integer is no instance of Long.
            fits = args[i] == null ? !p[i].isPrimitive() : MethodType.methodType(p[i]).wrap().returnType().isInstance(args[i]);
        }
        return fits;
    }

    private static Class<?> unwrap(Class<?> c) {
        // Gives the primitive for a box type and the class itself otherwise, so
        // unwrap(c).isPrimitive() asks whether c is a box.
        return MethodType.methodType(c).unwrap().returnType();
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> all = new ArrayList<>(); // own fields, then the superclass's, as the server reads and writes them
        // Climbs to the superclass while the policy says its fields are serialized, stopping at
        // Object. Each class adds the fields the policy keeps.
        for (; c != null && c != Object.class; c = POLICY.shouldSerializeFields(c.getSuperclass()) ? c.getSuperclass() : null) {
            all.addAll(Arrays.asList(SerializabilityUtil.applyFieldSerializationPolicy(c, POLICY)));
        }
        return all;
    }

    private <T> HttpResponse<T> send(String path, HttpRequest.BodyPublisher body, BodyHandler<T> handler, String... headers) {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path));
        // HttpRequest.Builder.headers rejects an empty array, so it is called only when header
        // pairs were given, alternating name and value.
        if (headers.length > 0) {
            b.headers(headers);
        }
        try {
            // A null body means GET, and any other body means a POST with that body.
            return http.send((body == null ? b.GET() : b.POST(body)).build(), handler);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // The interrupt flag is set again before rethrowing unchecked, so callers can still
            // see the interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Writes a request as ServerSerializationStreamReader reads it. */
    private static final class Out {
        /**
         * The string table. Each distinct string gets the next 1-based index on first use, and
         * index 0 stands for null.
         */
        final Map<String, Integer> strings = new LinkedHashMap<>();
        /**
         * Objects already written, numbered from 1 by identity. A repeat or a cycle is written as
         * a back reference, while equal but distinct objects are each written in full.
         */
        final Map<Object, Integer> seen = new IdentityHashMap<>();
        /**
         * The payload tokens, each followed by |, which are sent after the string table.
         */
        final StringBuilder sb = new StringBuilder();

        Out add(Object token) {
            sb.append(token).append('|');
            return this;
        }

        Out string(String s) {
            // For example, the first string gets 1 and gets 1 again when written again, while the
            // next new string gets 2.
            return add(s == null ? 0 : strings.computeIfAbsent(s, k -> strings.size() + 1));
        }

        void value(Class<?> type, Object v) {
            // The declared type decides the encoding. Strings are written as table indexes, other
            // object types go through object, longs are written in base 64 and other primitives as
            // text.
            if (type == String.class) {
                string((String) v);
            } else if (!type.isPrimitive()) {
                object(v);
            } else if (v instanceof Long l) {
                StringBuilder s = new StringBuilder(); // base 64, most significant digit first
                for (int shift = 60; shift >= 0; shift -= 6) {
                    // Leading zero digits are skipped but the last digit is kept. So 0 gives A, 64
                    // gives BA (1 then 0), and a negative value uses all eleven digits.
                    if (s.length() > 0 || (l >>> shift) != 0 || shift == 0) {
                        s.append(B64.charAt((int) (l >>> shift) & 63));
                    }
                }
                add(s);
            } else {
                // true and false are written as 1 and 0, and other values as their text.
                add(v instanceof Boolean b ? (b ? 1 : 0) : v);
            }
        }

        void object(Object v) {
            // Null is written as 0, and an object seen before as its negative number, for example
            // -1 for the first object written.
            if (v == null || seen.containsKey(v)) {
                add(v == null ? 0 : -seen.get(v));
                return;
            }
            // The object is numbered before its contents are written, so a field that points back
            // at it becomes a back reference instead of endless recursion.
            seen.put(v, seen.size() + 1);
            // An enum constant with its own body is an anonymous subclass, so the enum type is
            // written instead.
            Class<?> c = v instanceof Enum<?> e ? e.getDeclaringClass() : v.getClass();
            string(SerializabilityUtil.encodeSerializedInstanceReference(c, POLICY));
            if (v instanceof Enum<?> e) {
                // Enums are written as their ordinal, so both sides must declare the constants in
                // the same order.
                add(e.ordinal());
            } else if (c == String.class || unwrap(c).isPrimitive()) {
                // A boxed primitive or String met as an object is written as its value after the
                // type reference.
                value(c == String.class ? c : unwrap(c), v);
            } else if (v instanceof Collection<?> col) {
                // A collection is written as its size, then each element as an object.
                add(col.size());
                col.forEach(this::object);
            } else {
                // Fields are written in the order fields gives, which is the order In reads them
                // in.
                for (Field f : fields(c)) {
                    Object fv;
                    try {
                        f.setAccessible(true);
                        fv = f.get(v);
                    } catch (InaccessibleObjectException e) {
                        fv = ((Throwable) v).getMessage(); // Throwable.detailMessage without --add-opens
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    value(f.getType(), fv);
                }
            }
        }
    }

    /** Reads an answer "[payload..., [strings], flags, version]" (payload reversed) as the server wrote it. */
    private static final class In {
        /**
         * Payload tokens, reversed into the order they were written.
         */
        final List<String> tokens = new ArrayList<>();
        /**
         * The answer's string table, which the payload addresses from 1.
         */
        final List<String> strings = new ArrayList<>();
        /**
         * Objects read so far, by 0-based slot, for back references.
         */
        final List<Object> seen = new ArrayList<>();
        String message; // a Throwable.detailMessage that could not be set
        int pos;

        In(String s) {
            // Tokens at depth 1 are the payload, flags and version, and anything nested deeper
            // goes to the string table. For example, [1,["a"],0,7] yields payload 1, string a,
            // flags 0 and version 7.
            for (int i = 0, depth = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                List<String> to = depth == 1 ? tokens : strings;
                if (ch == '[' || ch == ']') {
                    depth += ch == '[' ? 1 : -1;
                } else if (ch == '"') {
                    StringBuilder b = new StringBuilder();
                    // A string runs to a closing quote unless that quote is followed by +", which
                    // joins on the next literal.
                    for (char c = s.charAt(++i); c != '"' || s.startsWith("+\"", i + 1); c = s.charAt(++i)) {
                        if (c == '"') {
                            i += 2; // "part"+"part"
                        } else if (c != '\\') {
                            b.append(c);
                        } else if ((c = s.charAt(++i)) == 'u') {
                            b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                        } else {
                            // A backslash followed by 0, b, t, n, f or r maps to its control
                            // character. Any other escaped character, such as a quote, is kept as
                            // it is.
                            b.append("0btnfr".indexOf(c) < 0 ? c : "\0\b\t\n\f\r".charAt("0btnfr".indexOf(c)));
                        }
                    }
                    to.add(b.toString());
                } else if (Character.isLetterOrDigit(ch) || ch == '-') {
                    int start = i;
                    // A number or word runs on through letters, digits, -, + and ., so 1.5E+3 and
                    // -2 stay whole.
                    while (i + 1 < s.length() && (Character.isLetterOrDigit(s.charAt(i + 1)) || "-+.".indexOf(s.charAt(i + 1)) >= 0)) {
                        i++;
                    }
                    if (!s.startsWith("concat", start)) { // [...].concat([...]) splits long arrays
                        to.add(s.substring(start, i + 1));
                    }
                }
            }
            tokens.subList(tokens.size() - 2, tokens.size()).clear(); // flags, version
            Collections.reverse(tokens);
        }

        Object value(Class<?> type) throws ReflectiveOperationException {
            if (!type.isPrimitive() && type != String.class) {
                return object();
            }
            String t = tokens.get(pos++);
            if (type == String.class) {
                // 0 means null, and any other value indexes the string table from 1.
                return t.equals("0") ? null : strings.get(Integer.parseInt(t) - 1);
            } else if (type == long.class) {
                long l = 0;
                for (char c : t.toCharArray()) {
                    // Each character adds six bits, so BA decodes to 1 << 6 | 0 = 64.
                    l = l << 6 | B64.indexOf(c);
                }
                return l;
            } else if (type == double.class) {
                return Double.valueOf(t);
            }
            // A boolean is true for any token but 0, and other primitives are parsed as int.
            return type == boolean.class ? (Object) !t.equals("0") : Integer.valueOf(t);
        }

        Object object() throws ReflectiveOperationException {
            int k = Integer.parseInt(tokens.get(pos++));
            // 0 means null and -n is the object in slot n-1, so -1 gives the first object read.
            if (k <= 0) {
                return k == 0 ? null : seen.get(-k - 1);
            }
            // The part of the type reference after the slash is cut, and the class is loaded
            // without running its static initializers.
            Class<?> c = Class.forName(strings.get(k - 1).replaceAll("/.*", ""), false, Thread.currentThread().getContextClassLoader());
            int slot = seen.size();
            // The slot is reserved before the contents are read, so the numbering matches the
            // writer's, which counts an object before its fields.
            seen.add(null);
            Object o;
            if (c.isEnum()) {
                o = c.getEnumConstants()[Integer.parseInt(tokens.get(pos++))];
            } else if (c == String.class || unwrap(c).isPrimitive()) {
                o = value(unwrap(c));
            } else {
                // Needs a no-argument constructor, which may be private.
                Constructor<?> ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                // The new instance is stored before its fields are read, so a back reference to it
                // from inside resolves. Enum and boxed values are stored only at the end.
                seen.set(slot, o = ctor.newInstance());
                if (o instanceof Collection<?>) {
                    @SuppressWarnings("unchecked") Collection<Object> col = (Collection<Object>) o;
                    // A collection's element count comes first, then each element as an object.
                    for (int n = Integer.parseInt(tokens.get(pos++)); n > 0; n--) {
                        col.add(object());
                    }
                } else {
                    for (Field f : fields(c)) {
                        Object fv = value(f.getType());
                        try {
                            f.setAccessible(true);
                            f.set(o, fv);
                        } catch (InaccessibleObjectException e) {
                            // A field that cannot be opened has its value kept as the message,
                            // which call hands on to RpcException.
                            message = (String) fv;
                        }
                    }
                }
            }
            seen.set(slot, o);
            return o;
        }
    }
}
