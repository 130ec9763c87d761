/*
 * Checks that FileResourceService stores a file under a key and that a second save under the same
 * key replaces its name, content type and bytes. It reuses the configuration and in-memory H2 URL
 * of SystemPropertyServiceImplTest, so both classes run against the same Spring setup and database
 * name.
 */
package com.landetia.vsoweb.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landetia.vsoweb.model.FileResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = SystemPropertyServiceImplTest.Config.class)
@TestPropertySource(properties = SystemPropertyServiceImplTest.JDBC_URL)
public class FileResourceServiceImplTest {

    @Autowired
    private FileResourceService service;

    @Test
    public void storesANewKeyAndUpdatesItInPlace() {
        // The key must not be stored yet; since the H2 database outlives a single test, this holds
        // only while nothing else saves "logo" first.
        assertNull(service.getFileResource("logo"));
        service.saveOrUpdateFileResource("logo", "a.txt", "text/plain", new byte[] {1});

        // The second save replaces the first, so the stored file carries only these values.
        service.saveOrUpdateFileResource("logo", "b.png", "image/png", new byte[] {2, 3});
        FileResource stored = service.getFileResource("logo");
        assertEquals("b.png", stored.getFileName());
        assertEquals("image/png", stored.getContentType());
        assertArrayEquals(new byte[] {2, 3}, stored.getContentAsByteArray());
    }
}
