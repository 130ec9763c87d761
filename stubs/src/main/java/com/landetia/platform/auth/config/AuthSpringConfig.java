// Stand-in for the platform's sign-in configuration: Shiro over the users file named by
// auth.users.file (default the stand-in's stub-users.ini), the services the app's controllers and
// RPC services call, and the shiroFilter that sends /desktop to /login without a signed-in user.
package com.landetia.platform.auth.config;

import com.landetia.platform.auth.identity.api.service.IdentityService;
import com.landetia.platform.auth.identity.api.service.RealmIdentityService;
import com.landetia.platform.auth.security.service.LoginRedirectionHandler;
import com.landetia.platform.auth.security.service.ShiroAuthenticationService;
import com.landetia.platform.auth.security.service.client.ShiroSessionUserDataService;
import com.landetia.platform.auth.usermgmt.api.service.ApplicationService;
import com.landetia.platform.auth.usermgmt.api.service.InMemoryPreferenceService;
import com.landetia.platform.auth.usermgmt.api.service.PreferenceService;
import com.landetia.platform.auth.usermgmt.api.service.UsersFileApplicationService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.config.Ini;
import org.apache.shiro.realm.text.IniRealm;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class AuthSpringConfig {

    static final String USERS_FILE_KEY = "auth.users.file";

    static final String DEFAULT_USERS_FILE = "classpath:stub-users.ini";

    /** The users file, read once for the realm and the application list. */
    @Bean
    public Ini usersFile(Environment environment) {
        return Ini.fromResourcePath(environment.getProperty(USERS_FILE_KEY, DEFAULT_USERS_FILE));
    }

    @Bean
    public IniRealm iniRealm(Ini usersFile) {
        return new IniRealm(usersFile);
    }

    @Bean
    public DefaultWebSecurityManager securityManager(IniRealm iniRealm) {
        return new DefaultWebSecurityManager(iniRealm);
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager) {
        ShiroFilterFactoryBean filter = new ShiroFilterFactoryBean();
        filter.setSecurityManager(securityManager);
        filter.setLoginUrl("/login");
        Map<String, String> chains = new LinkedHashMap<>();
        chains.put("/desktop", "authc");
        chains.put("/**", "anon");
        filter.setFilterChainDefinitionMap(chains);
        return filter;
    }

    @Bean
    public PreferenceService preferenceService() {
        return new InMemoryPreferenceService();
    }

    @Bean
    public ShiroSessionUserDataService sessionUserDataService(PreferenceService preferenceService) {
        return new ShiroSessionUserDataService(preferenceService);
    }

    @Bean
    public ShiroAuthenticationService islandAuthenticationService(ShiroSessionUserDataService sessionUserDataService,
        Environment environment) {
        return new ShiroAuthenticationService(sessionUserDataService,
            environment.getProperty("enableSubscriptionCheckingOnLogin", Boolean.class, false));
    }

    @Bean
    public LoginRedirectionHandler loginRedirectionHandler() {
        return new LoginRedirectionHandler();
    }

    /** The codes of the users file's [applications] section. */
    @Bean
    public ApplicationService applicationService(Ini usersFile) {
        Ini.Section applications = usersFile.getSection("applications");
        return new UsersFileApplicationService(applications == null ? Collections.<String>emptySet() : applications.keySet());
    }

    @Bean
    public IdentityService identityService(IniRealm iniRealm, Environment environment) {
        return new RealmIdentityService(iniRealm, environment.getProperty("auth.password.min.length", Integer.class, 8),
            environment.getProperty("auth.password.max.length", Integer.class, 64));
    }
}
