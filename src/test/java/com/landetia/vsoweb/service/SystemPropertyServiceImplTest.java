/*
 * Runs SystemPropertyService against the real DAO on an in-memory H2 database. It checks saving
 * and updating of root and child properties, deletion of children and of whole roots, the text
 * defaults that getAll adds and the common desktop lock that one user id holds at a time. The
 * database lasts for the whole JVM, so tests see rows left by each other; the lock is cleared
 * before each test and stored keys are removed where they would disturb later checks.
 */
package com.landetia.vsoweb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landetia.vsoweb.WxSpringEmConfig;
import com.landetia.vsoweb.model.SystemProperty;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/** The system property rules against the real DAO on an H2 database made for the test. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = SystemPropertyServiceImplTest.Config.class)
@TestPropertySource(properties = SystemPropertyServiceImplTest.JDBC_URL)
public class SystemPropertyServiceImplTest {

    /**
     * The property string handed to TestPropertySource; DB_CLOSE_DELAY=-1 keeps the H2 database
     * alive after its last connection closes, so data stays between tests.
     */
    static final String JDBC_URL = "jdbc.url=jdbc:h2:mem:services;DB_CLOSE_DELAY=-1";

    private static final String LOCK = "common.desktop.lock";

    /**
     * FileResourceServiceImplTest points at this same class and property, so Spring's test context
     * cache can serve both classes from one context.
     */
    @Configuration
    @EnableTransactionManagement
    @Import({WxSpringEmConfig.class, SystemPropertyServiceImpl.class, FileResourceServiceImpl.class})
    static class Config {
    }

    @Autowired
    private SystemPropertyService service;

    @Before
    public void releaseLock() {
        // A null parent addresses a root key, so this removes the lock and every lock test starts
        // with no holder.
        service.delete(null, LOCK);
    }

    @Test
    public void savesAndUpdatesRootsAndChildren() {
        service.saveOrUpdate(null, "root.key", "one");
        service.saveOrUpdate(null, "root.key", "two");
        assertEquals("two", service.getByKey("root.key").getValue());

        // Saving a child under a parent key that is not stored yet creates that parent; the second
        // save updates the same child, so the parent ends with one child.
        SystemProperty child = service.saveOrUpdate("parent.key", "child", "a");
        service.saveOrUpdate("parent.key", "child", "b");
        SystemProperty parent = service.getByKey("parent.key");
        assertEquals(1, parent.getChildProperties().size());
        assertEquals("b", parent.getChildPropertiesAsList().get(0).getValue());
        // The child row points back at the parent by id.
        assertEquals(parent.getId(), service.getByKey("child").getParentId());
        assertEquals(child.getId(), parent.getChildPropertiesAsList().get(0).getId());
    }

    @Test
    public void deletesChildrenAndRoots() {
        service.saveOrUpdate("deleted.parent", "gone", "x");
        service.saveOrUpdate("deleted.parent", "kept", "y");
        assertTrue(service.delete("deleted.parent", "gone"));
        assertEquals(1, service.getByKey("deleted.parent").getChildProperties().size());
        // Deleting a child that is already gone reports false.
        assertFalse(service.delete("deleted.parent", "gone"));

        // Deleting a root also removes its children, so "kept" can no longer be found either.
        assertTrue(service.delete(null, "deleted.parent"));
        assertNull(service.getByKey("deleted.parent"));
        assertNull(service.getByKey("kept"));
    }

    @Test
    public void getAllAddsTheTextDefaultsUnlessStored() {
        service.saveOrUpdate(null, "welcome.txt", "Hello");
        List<SystemProperty> all = service.getAll();
        List<String> keys = all.stream().map(SystemProperty::getKey).collect(Collectors.toList());
        // "welcome.txt" is both stored and a default text, and it must appear once, so a stored
        // value takes the place of its default.
        assertEquals(1, keys.stream().filter("welcome.txt"::equals).count());
        assertTrue(keys.contains("notification.txt"));
        // Child keys, such as the one saved in savesAndUpdatesRootsAndChildren, are not expected
        // in the list.
        assertFalse(keys.contains("child"));
        // Removes the stored text so later tests see only the default again.
        service.delete(null, "welcome.txt");
    }

    @Test
    public void commonDesktopLock() {
        // A free lock goes to the caller; another user is refused while it is held; the holder may
        // take it again.
        assertTrue(service.getCommonDesktopLock(1L));
        assertFalse(service.getCommonDesktopLock(2L));
        assertTrue(service.getCommonDesktopLock(1L));
        // Only the holder can release the lock.
        assertFalse(service.releaseCommonDesktopLock(2L));
        assertTrue(service.releaseCommonDesktopLock(1L));
        assertTrue(service.getCommonDesktopLock(2L));
    }

    @Test
    public void expiredLockPassesToAnotherUser() {
        // The lock value has the form "userId|millis"; setting the time 3,600,000 + 1,000 ms in
        // the past makes it count as expired, so user 2 may take it.
        service.saveOrUpdate(null, LOCK, "1|" + (System.currentTimeMillis() - 60 * 60 * 1000 - 1000));
        assertTrue(service.getCommonDesktopLock(2L));
        // Taking an expired lock rewrites the value with the new holder's id.
        assertTrue(service.getByKey(LOCK).getValue().startsWith("2|"));
        assertFalse(service.getCommonDesktopLock(1L));
    }
}
