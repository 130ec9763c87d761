/*
 * Builds the Spring context outside Web MVC. It scans four packages for components while skipping
 * Controller-annotated classes, and imports WxSpringEmConfig, WxSpringQuartzConfig and
 * MapViewContextServiceSpringConfig. It also defines two IniConfigurationAccess beans. Both beans
 * share one type, so injection points must choose between them by bean name:
 * iniConfigurationAccess or clientIniConfigurationAccess.
 */
package com.landetia.wx.config;

import com.landetia.platform.webui.mapviewcontext.MapViewContextServiceSpringConfig;
import com.landetia.vsoweb.WxSpringEmConfig;
import com.landetia.vsoweb.service.IniConfigurationAccessImpl;
import com.landetia.wx.common.service.IniConfigurationAccess;
import com.landetia.wx.quartz.WxSpringQuartzConfig;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Class WxSpringAppConfig configures parts not related to
 * Spring Web MVC
 */

@Configuration
@EnableTransactionManagement
@ComponentScan(
    basePackages={
        "com.landetia.wx.desktop.service",
        "com.landetia.vsoweb.presentation",
        "com.landetia.vsoweb.service",
        "com.landetia.vsoweb.util",
    },
    excludeFilters={@ComponentScan.Filter(Controller.class)})
@Import({WxSpringEmConfig.class, WxSpringQuartzConfig.class, MapViewContextServiceSpringConfig.class})
public class WxSpringAppConfig {


    @Bean
    public IniConfigurationAccess iniConfigurationAccess(Environment environment, ApplicationContext applicationContext) {
        // The ini.configuration.file.name property overrides the file location; without it the
        // server reads classpath:vsoweb.ini. The application context is handed to the
        // implementation after construction.
        final String fileName = environment.getProperty("ini.configuration.file.name", "classpath:vsoweb.ini");
        final IniConfigurationAccessImpl iniConfigurationAccess = new IniConfigurationAccessImpl(fileName);
        iniConfigurationAccess.setApplicationContext(applicationContext);
        return iniConfigurationAccess;
    }
    
    /**
     * Create client specific ini configuration access
     */
    @Bean
    public IniConfigurationAccess clientIniConfigurationAccess(Environment environment, ApplicationContext applicationContext) {
        // Built the same way as iniConfigurationAccess but with its own property and its own
        // default, classpath:vsoweb-client.ini, so the two files can be relocated independently.
        final String fileName = environment.getProperty("client.ini.configuration.file.name", "classpath:vsoweb-client.ini");
        final IniConfigurationAccessImpl iniConfigurationAccess = new IniConfigurationAccessImpl(fileName);
        iniConfigurationAccess.setApplicationContext(applicationContext);
        return iniConfigurationAccess;
    }

}
