package com.landetia.wx.config;

import com.landetia.vsoweb.presentation.AppViewController;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.config.annotation.DefaultServletHandlerConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * Spring Web MVC configuration: the controllers of the pages and the desktop page. The views are
 * named by their JSP paths; other files of the web application (the GWT client's) are served by the
 * container's default servlet.
 */
@Configuration
@EnableWebMvc
@ComponentScan(
    basePackages = "com.landetia.vsoweb.presentation",
    useDefaultFilters = false,
    includeFilters = {@ComponentScan.Filter(Controller.class)})
public class WxSpringMvcConfig implements WebMvcConfigurer {

    @Override
    public void configureDefaultServletHandling(DefaultServletHandlerConfigurer configurer) {
        configurer.enable();
    }

    @Bean
    public AppViewController appViewController(Environment environment) {
        AppViewController appViewController = new AppViewController();
        appViewController.setSuccessView(environment.getProperty("wx.desktop.successView", "/WEB-INF/jsp/desktop.jsp"));
        return appViewController;
    }

    @Bean
    public InternalResourceViewResolver viewResolver() {
        return new InternalResourceViewResolver();
    }
}
