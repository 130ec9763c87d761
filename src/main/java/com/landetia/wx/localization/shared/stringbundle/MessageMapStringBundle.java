package com.landetia.wx.localization.shared.stringbundle;

import com.landetia.wx.localization.StringBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The strings of one bundle as a map of key to text, so that a JSP reads them by key, e.g.
 * {@code ${loginMessageMap['userName']}}.
 */
public class MessageMapStringBundle extends HashMap<String, String> implements StringBundle {

    private static final long serialVersionUID = 1L;

    public MessageMapStringBundle(Map<String, String> strings) {
        super(strings);
    }
}
