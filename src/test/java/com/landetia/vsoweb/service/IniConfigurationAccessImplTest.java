/*
 * Reads the client INI file from the classpath through IniConfigurationAccessImpl and checks
 * section names, whole sections and single values, with null for an unknown section and an
 * IniConfigurationAccessException for a missing file.
 */
package com.landetia.vsoweb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;

public class IniConfigurationAccessImplTest {

    /**
     * Every accessor gets an empty application context before any lookup, so the tests differ only
     * in the file location.
     */
    private static IniConfigurationAccessImpl access(String fileName) {
        IniConfigurationAccessImpl access = new IniConfigurationAccessImpl(fileName);
        access.setApplicationContext(new StaticApplicationContext());
        return access;
    }

    @Test
    public void readsTheClientIni() {
        IniConfigurationAccessImpl access = access("classpath:vsoweb-client.ini");
        assertTrue(access.getSectionNames().contains("browserSettings"));
        assertEquals("Web Desktop", access.getSection("product").get("name"));
        assertEquals("Web Desktop", access.getValue("product", "name"));
        // An unknown section yields null from both getSection and getValue rather than an
        // exception.
        assertNull(access.getSection("unknown"));
        assertNull(access.getValue("unknown", "name"));
    }

    @Test(expected = IniConfigurationAccessException.class)
    public void missingFileFails() {
        // The test only requires the exception somewhere in this chain of construction, context
        // setup and first lookup.
        access("classpath:missing.ini").getValue("product", "name");
    }
}
