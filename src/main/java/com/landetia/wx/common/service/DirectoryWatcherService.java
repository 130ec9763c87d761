/*
 * Polls a java.nio WatchService for create, delete and modify events in one directory tree and
 * passes a single change signal to the registered listeners. The constructor registers the
 * directory, or every directory below it when recursive; processEvents then drains the queued
 * keys, registers newly created subdirectories, and calls directoryChanged once on each listener
 * if any event came. Listeners learn only that something changed, never which files.
 */
package com.landetia.wx.common.service;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Watches a directory, and its subdirectories when recursive, for added, changed and removed
 * files. processEvents, run periodically by Quartz, tells the listeners of what happened since
 * its last run.
 */
public class DirectoryWatcherService {

    private static final Logger logger = Logger.getLogger(DirectoryWatcherService.class.getName());

    private final Path directory;

    private final boolean recursive;

    private final WatchService watchService;

    /**
     * Copy-on-write, so a listener can be added from one thread while processEvents iterates the
     * list on another.
     */
    private final List<BasicDirectoryWatcherListener> listeners = new CopyOnWriteArrayList<>();

    public DirectoryWatcherService(Path directory, boolean recursive) throws IOException {
        this.directory = directory;
        this.recursive = recursive;
        // The watch service comes from the directory's own file system, which Path.register
        // requires.
        this.watchService = directory.getFileSystem().newWatchService();
        register(directory);
    }

    public Path getDirectory() {
        return directory;
    }

    public void addListener(BasicDirectoryWatcherListener listener) {
        listeners.add(listener);
    }

    /**
     * Takes the pending events without waiting for more, and tells the listeners when there was
     * any.
     */
    public void processEvents() {
        boolean changed = false;
        WatchKey key;
        // Each queued key stands for one watched directory with events; the loop ends once the
        // queue is empty.
        while ((key = watchService.poll()) != null) {
            for (WatchEvent<?> event : key.pollEvents()) {
                changed = true;
                // A new subdirectory is not yet registered, so in recursive mode it is added as it
                // appears; the event context is relative to the watched directory, so a key for
                // /data with context sub resolves to /data/sub.
                if (recursive && event.kind() == ENTRY_CREATE) {
                    registerIfDirectory(((Path) key.watchable()).resolve((Path) event.context()));
                }
            }
            // Without reset the key is never queued again and later events in that directory are
            // lost.
            key.reset();
        }
        if (changed) {
            logger.info("Files changed in " + directory);
            // Listeners are told once per run, however many events there were.
            listeners.forEach(BasicDirectoryWatcherListener::directoryChanged);
        }
    }

    private void registerIfDirectory(Path path) {
        if (Files.isDirectory(path)) {
            try {
                register(path);
            } catch (IOException e) {
                // A failed registration is logged and skipped, so the events already taken are
                // still processed.
                logger.log(Level.WARNING, "Cannot watch " + path + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * When recursive, Files.walk lists start and every directory beneath it; otherwise only start
     * is registered. Registering an already watched directory again returns its existing key.
     */
    private void register(Path start) throws IOException {
        List<Path> dirs = Collections.singletonList(start);
        if (recursive) {
            // try-with-resources closes the directory handles the walk keeps open.
            try (Stream<Path> walk = Files.walk(start)) {
                dirs = walk.filter(Files::isDirectory).collect(Collectors.toList());
            }
        }
        for (Path dir : dirs) {
            dir.register(watchService, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY);
        }
    }
}
