/*
 * Stand-in for the maker's map view context platform, which is not available to this project:
 * its Spring configuration, which provides the map view context service (here the in-memory one).
 */
package com.landetia.platform.webui.mapviewcontext;

import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.webui.mapviewcontext.api.service.MapViewContextService;
import com.landetia.platform.webui.mapviewcontext.service.InMemoryMapViewContextService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MapViewContextServiceSpringConfig {

    @Bean
    public MapViewContextService mapViewContextService(SessionUserDataService sessionUserDataService) {
        return new InMemoryMapViewContextService(sessionUserDataService);
    }
}
