package com.landetia.wx.localization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A bundle of localized strings: each method of an extending interface is one string, keyed by
 * the method name, with its English text in {@link Default}.
 */
public interface StringBundle {

    /**
     * The text of a string when no custom file gives one. {0}, {1} stand for the method's
     * arguments.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Default {
        String value();
    }
}
