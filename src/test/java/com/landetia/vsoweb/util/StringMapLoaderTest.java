/*
 * Starts a Spring context holding StringMapLoader and the i18n directory watcher configuration,
 * with the custom i18n directory pointed at a temporary folder. Each test writes its .properties
 * files there before start, then reads texts by bundle, key and locale. Together the tests show
 * the lookup order (locale file, then all-locales file, then built-in default, then the given
 * default or the key itself), argument filling in bundle methods, reloading once the watcher
 * processes events, and which bundles the JSON export leaves out.
 */
package com.landetia.vsoweb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.wx.common.service.DirectoryWatcherService;
import com.landetia.wx.quartz.WxSpringQuartzI18NDirectoryWatcherConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * StringMapLoader as the program makes it, with the i18n custom directory in a temporary folder.
 */
public class StringMapLoaderTest {

    /**
     * JUnit creates and deletes a fresh folder for each test, so override files never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AnnotationConfigApplicationContext context;

    /**
     * Every test calls start; without it context stays null and closing it throws.
     */
    @After
    public void closeContext() {
        context.close();
    }

    private StringMapLoader start() {
        context = new AnnotationConfigApplicationContext();
        Map<String, Object> properties = Collections.singletonMap(
            WxSpringQuartzI18NDirectoryWatcherConfig.I18N_CUSTOM_DIRECTORY_KEY, folder.getRoot().getPath());
        // addFirst puts this property ahead of every other source, so the directory setting cannot
        // be overridden by them.
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", properties));
        // Files written before refresh are picked up when the beans are created; files changed
        // later need the watcher.
        context.register(StringMapLoader.class, WxSpringQuartzI18NDirectoryWatcherConfig.class);
        context.refresh();
        return context.getBean(StringMapLoader.class);
    }

    private void write(String fileName, String content) throws Exception {
        // The Finnish texts contain non-ASCII letters, so the loader must read the file in UTF-8
        // for the expected values to match.
        Files.write(new File(folder.getRoot(), fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void defaultTexts() {
        StringMapLoader loader = start();
        // A null locale falls back to the built-in default text.
        assertEquals("Login", loader.getLoginMessage("login", null));
        assertEquals("Server error", ((Map<?, ?>) loader.getErrorMessageMap("en")).get("serverError"));
    }

    @Test
    public void localeFileOverridesForItsLocale() throws Exception {
        write("LoginMessages_fi.properties", "login=Kirjaudu sisään\n");
        StringMapLoader loader = start();
        assertEquals("Kirjaudu sisään", loader.getLoginMessage("login", "fi"));
        assertEquals("Kirjaudu sisään", ((Map<?, ?>) loader.getLoginMessageMap("fi")).get("login"));
        // A locale file affects only its own locale; "en" still gets the default.
        assertEquals("Login", loader.getLoginMessage("login", "en"));
    }

    @Test
    public void allLocalesFileOverridesDefaultButNotLocaleFile() throws Exception {
        write("LoginMessages.properties", "save=Store\n");
        write("LoginMessages_fi.properties", "save=Tallenna\n");
        StringMapLoader loader = start();
        // The all-locales file overrides the default for "en", but the "fi" file still wins for
        // "fi".
        assertEquals("Store", loader.getLoginMessage("save", "en"));
        assertEquals("Tallenna", loader.getLoginMessage("save", "fi"));
    }

    @Test
    public void bundleImplementationFillsArguments() {
        StringMapLoader loader = start();
        // The bundle method fills "6" and "20" into its template in order.
        assertEquals("Password length is invalid. Minimum length: 6. Maximum length: 20.",
            loader.getLoginMessagesStringBundle("en").passwordValidationFailedLengthBackend("6", "20"));
    }

    @Test
    public void missingKeyFallsBackToDefault() throws Exception {
        write("LoginMessages_fi.properties", "login=Kirjaudu\n");
        StringMapLoader loader = start();
        // A key missing from the "fi" file falls back to the default "Save"; a key known nowhere
        // comes back as the key itself, or as the given default through getMessage.
        assertEquals("Save", loader.getLoginMessage("save", "fi"));
        assertEquals("noSuchKey", loader.getLoginMessage("noSuchKey", "fi"));
        assertEquals("Given", loader.getMessage("LoginMessages", "noSuchKey", "Given", "fi"));
    }

    @Test
    public void changedFileSeenAfterProcessEvents() throws Exception {
        write("LoginMessages_fi.properties", "login=Vanha\n");
        StringMapLoader loader = start();
        assertEquals("Vanha", loader.getLoginMessage("login", "fi"));
        write("LoginMessages_fi.properties", "login=Uusi\n");
        // The rewritten file is not seen yet, since the loaded value stays until the watcher
        // processes events.
        assertEquals("Vanha", loader.getLoginMessage("login", "fi"));
        DirectoryWatcherService watcher = context.getBean(DirectoryWatcherService.class);
        // The file system reports the change on its own thread, so it may take a moment.
        for (int i = 0; i < 100 && !"Uusi".equals(loader.getLoginMessage("login", "fi")); i++) {
            // At most 100 rounds of 50 ms, about 5 seconds, before the final assertion fails.
            Thread.sleep(50);
            watcher.processEvents();
        }
        assertEquals("Uusi", loader.getLoginMessage("login", "fi"));
    }

    @Test
    public void jsonLeavesOutServerOnlyBundles() throws Exception {
        // "xx" has no built-in texts, so this file alone supplies the title for that locale.
        write("GlobalMessages_xx.properties", "title=Otsikko\n");
        // The JSON holds one object per bundle name, keyed by message key.
        JsonNode json = new ObjectMapper().readTree(start().getStringBundlesAsJson("xx", false));
        assertEquals("Otsikko", json.path("GlobalMessages").path("title").asText());
        // LoginMessages and ErrorMessages are left out of the JSON.
        assertFalse(json.has("LoginMessages"));
        assertFalse(json.has("ErrorMessages"));
    }
}
