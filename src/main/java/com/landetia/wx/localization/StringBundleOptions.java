package com.landetia.wx.localization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Options of a string bundle interface.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StringBundleOptions {

    /**
     * True when the bundle is used on the server only and is not sent to the browser.
     */
    boolean serverOnly() default false;
}
