package com.landetia.wx.common.util;

import com.landetia.wx.common.service.IniConfigurationAccess;

/**
 * Values that the pages read from the client INI configuration.
 */
public final class Constants {

    public static final String PRODUCT_SECTION = "product";

    private Constants() {
        // utility class, not instantiated
    }

    public static String getProductName(IniConfigurationAccess clientIniConfigurationAccess) {
        return clientIniConfigurationAccess.getValue(PRODUCT_SECTION, "name");
    }

    public static String getProductNameImage(IniConfigurationAccess clientIniConfigurationAccess) {
        return clientIniConfigurationAccess.getValue(PRODUCT_SECTION, "nameImage");
    }
}
