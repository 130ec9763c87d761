// Stand-in for the platform's cached sources updater (called by a class that nothing reaches).
package com.landetia.platform.webui.observation.cache.service;

public interface UpdateCachedSourcesAdapter {

    void updateCachedSources();
}
