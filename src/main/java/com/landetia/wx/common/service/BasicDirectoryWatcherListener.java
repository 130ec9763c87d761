package com.landetia.wx.common.service;

import java.nio.file.Path;

/**
 * Hears of changes in the directory of a {@link DirectoryWatcherService} and keeps them until
 * the reader of that directory takes them.
 */
public interface BasicDirectoryWatcherListener {

    /**
     * Called by the watcher after files in its directory were added, changed or removed.
     */
    void directoryChanged();

    /**
     * The watched directory, or null when there is none.
     */
    Path getDirectory();

    /**
     * Tells whether the directory changed since the last call.
     */
    boolean takeChanged();
}
