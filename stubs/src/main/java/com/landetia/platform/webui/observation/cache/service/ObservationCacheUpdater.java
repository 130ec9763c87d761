// Stand-in for the platform's observation cache updater (called by a class that nothing reaches).
package com.landetia.platform.webui.observation.cache.service;

public interface ObservationCacheUpdater {

    void updateCacheWithLatestObservations();
}
