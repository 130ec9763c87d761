package com.landetia.wx.common.service;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listener of one directory watcher that remembers a change until it is taken. Without a watcher
 * there is no directory and no change.
 */
public class BasicDirectoryWatcherListenerImpl implements BasicDirectoryWatcherListener {

    private final Path directory;

    private final AtomicBoolean changed = new AtomicBoolean();

    public BasicDirectoryWatcherListenerImpl(DirectoryWatcherService watcher) {
        directory = watcher != null ? watcher.getDirectory() : null;
        if (watcher != null) {
            watcher.addListener(this);
        }
    }

    @Override
    public void directoryChanged() {
        changed.set(true);
    }

    @Override
    public Path getDirectory() {
        return directory;
    }

    @Override
    public boolean takeChanged() {
        return changed.getAndSet(false);
    }
}
