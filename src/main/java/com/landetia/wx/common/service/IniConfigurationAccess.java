package com.landetia.wx.common.service;

import java.util.Collection;
import java.util.Map;

/**
 * Read access to the sections and values of an INI configuration file.
 */
public interface IniConfigurationAccess {

    /**
     * @return the keys and values of the section, or null for an unknown section
     */
    Map<String, String> getSection(String sectionKey);

    Collection<String> getSectionNames();

    /**
     * @return the value, or null when the section or the key is unknown
     */
    String getValue(String sectionKey, String propertyKey);
}
