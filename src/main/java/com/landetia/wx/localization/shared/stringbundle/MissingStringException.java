package com.landetia.wx.localization.shared.stringbundle;

/**
 * Thrown when a string bundle has no string for a key.
 */
public class MissingStringException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MissingStringException(String key) {
        super("Missing string " + key);
    }
}
