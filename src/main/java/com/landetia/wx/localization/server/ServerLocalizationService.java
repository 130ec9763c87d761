package com.landetia.wx.localization.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.wx.common.service.BasicDirectoryWatcherListener;
import com.landetia.wx.localization.StringBundle;
import com.landetia.wx.localization.StringBundleOptions;
import com.landetia.wx.localization.shared.stringbundle.MissingStringException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * The localized strings of the server. A bundle's strings are the {@link StringBundle.Default}
 * texts of its interface, found on the classpath under com.landetia, overridden by the properties
 * files of the custom directory: {@code <Bundle>.properties} for all locales, then
 * {@code <Bundle>_<locale>.properties} for one. A file there for a bundle with no interface adds
 * that bundle. The strings of a locale are kept until the directory watcher reports a change.
 */
public final class ServerLocalizationService {

    private static final Logger logger = Logger.getLogger(ServerLocalizationService.class.getName());

    private static final String BASE_PACKAGE = "com.landetia";

    private static final String PROPERTIES = ".properties";

    private static final ServerLocalizationService INSTANCE = new ServerLocalizationService();

    private final ObjectMapper objectMapper = new ObjectMapper();

    /** Short bundle name to key to default text. */
    private final Map<String, Map<String, String>> defaults = new HashMap<>();

    private final Set<String> serverOnlyBundles = new HashSet<>();

    private final Map<Locale, StringMap> stringMaps = new ConcurrentHashMap<>();

    private volatile BasicDirectoryWatcherListener directoryWatcherListener;

    private ServerLocalizationService() {
        findBundles();
    }

    public static ServerLocalizationService get() {
        return INSTANCE;
    }

    /**
     * Sets the listener that gives the custom directory and tells of changes in it.
     */
    public void setDirectoryWatcherListener(BasicDirectoryWatcherListener listener) {
        directoryWatcherListener = listener;
        stringMaps.clear();
    }

    /**
     * The locale of a language tag such as "fi" or "en-US"; English when none is given.
     */
    public Locale getDefaultLocale(String localeStr) {
        if (localeStr == null || localeStr.trim().isEmpty()) {
            return Locale.ENGLISH;
        }
        return Locale.forLanguageTag(localeStr.trim().replace('_', '-'));
    }

    /**
     * The bundles that are not server only, as a JSON object of short bundle name to an object of
     * key to text. No bundle is marked as an admin bundle, so includeAdmin changes nothing.
     */
    public String getStringBundlesAsJson(String localeStr, boolean includeAdmin) {
        Map<String, Map<String, String>> bundles = new TreeMap<>(getStringMap(getDefaultLocale(localeStr)).bundles);
        bundles.keySet().removeAll(serverOnlyBundles);
        try {
            return objectMapper.writeValueAsString(bundles);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot write the string bundles as JSON", e);
        }
    }

    /**
     * The strings of all bundles for a locale; the custom files are read again after a change.
     */
    public StringMap getStringMap(Locale locale) {
        BasicDirectoryWatcherListener listener = directoryWatcherListener;
        if (listener != null && listener.takeChanged()) {
            logger.info("Custom string files changed, they are read again");
            stringMaps.clear();
        }
        return stringMaps.computeIfAbsent(locale, this::load);
    }

    /**
     * An implementation of a bundle interface whose methods return the strings of the locale,
     * with {0}, {1} filled from the arguments.
     */
    @SuppressWarnings("unchecked")
    public <T extends StringBundle> T getImplementation(Class<T> bundleInterface, Locale locale) {
        String prefix = bundleInterface.getSimpleName() + ".";
        return (T) Proxy.newProxyInstance(bundleInterface.getClassLoader(), new Class<?>[] {bundleInterface},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return objectMethod(proxy, method, args);
                }
                String text = getStringMap(locale).getShort(prefix + method.getName());
                for (int i = 0; args != null && i < args.length; i++) {
                    text = text.replace("{" + i + "}", String.valueOf(args[i]));
                }
                return text;
            });
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return proxy.getClass().getInterfaces()[0].getName();
        }
    }

    private void findBundles() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return beanDefinition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new AssignableTypeFilter(StringBundle.class));
        for (BeanDefinition candidate : scanner.findCandidateComponents(BASE_PACKAGE)) {
            Class<?> bundle = ClassUtils.resolveClassName(candidate.getBeanClassName(), null);
            if (bundle == StringBundle.class) {
                continue;
            }
            Map<String, String> texts = new HashMap<>();
            for (Method method : bundle.getMethods()) {
                StringBundle.Default text = method.getAnnotation(StringBundle.Default.class);
                if (text != null) {
                    texts.put(method.getName(), text.value());
                }
            }
            defaults.put(bundle.getSimpleName(), texts);
            StringBundleOptions options = bundle.getAnnotation(StringBundleOptions.class);
            if (options != null && options.serverOnly()) {
                serverOnlyBundles.add(bundle.getSimpleName());
            }
        }
        logger.info("String bundles found: " + defaults.keySet());
    }

    private StringMap load(Locale locale) {
        Map<String, Map<String, String>> bundles = new HashMap<>();
        defaults.forEach((name, texts) -> bundles.put(name, new HashMap<>(texts)));
        BasicDirectoryWatcherListener listener = directoryWatcherListener;
        Path directory = listener != null ? listener.getDirectory() : null;
        if (directory != null) {
            List<Path> files = new ArrayList<>();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory, "*" + PROPERTIES)) {
                stream.forEach(files::add);
            } catch (IOException e) {
                logger.log(Level.WARNING, "Cannot list " + directory + ": " + e.getMessage(), e);
            }
            // The files for all locales first, then the language's, then the locale's, so that
            // the most specific file wins.
            for (String fileLocale : new LinkedHashSet<>(Arrays.asList("", locale.getLanguage(), locale.toString()))) {
                for (Path file : files) {
                    String name = file.getFileName().toString();
                    name = name.substring(0, name.length() - PROPERTIES.length());
                    int separator = name.indexOf('_');
                    String bundleLocale = separator < 0 ? "" : name.substring(separator + 1);
                    if (bundleLocale.equals(fileLocale)) {
                        String bundle = separator < 0 ? name : name.substring(0, separator);
                        read(file, bundles.computeIfAbsent(bundle, key -> new HashMap<>()));
                    }
                }
            }
        }
        return new StringMap(bundles);
    }

    private static void read(Path file, Map<String, String> texts) {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Cannot read " + file + ": " + e.getMessage(), e);
        }
        properties.stringPropertyNames().forEach(key -> texts.put(key, properties.getProperty(key)));
    }

    /**
     * The strings of all bundles for one locale.
     */
    public static final class StringMap {

        private final Map<String, Map<String, String>> bundles;

        private StringMap(Map<String, Map<String, String>> bundles) {
            this.bundles = bundles;
        }

        /**
         * The text of a short bundle name and key joined by a dot, e.g. "LoginMessages.login".
         */
        public String getShort(String shortKey) {
            int dot = shortKey.indexOf('.');
            Map<String, String> texts = dot < 0 ? null : bundles.get(shortKey.substring(0, dot));
            String text = texts != null ? texts.get(shortKey.substring(dot + 1)) : null;
            if (text == null) {
                throw new MissingStringException(shortKey);
            }
            return text;
        }

        /**
         * Key to text of the bundle of a full interface name; empty for an unknown bundle.
         */
        public Map<String, String> getMappingFor(String bundleClassName) {
            Map<String, String> texts = bundles.get(bundleClassName.substring(bundleClassName.lastIndexOf('.') + 1));
            return texts != null ? Collections.unmodifiableMap(texts) : Collections.emptyMap();
        }
    }
}
