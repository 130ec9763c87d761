package com.landetia.vsoweb.dao;

import com.landetia.vsoweb.model.FileResource;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Stores the file resources by key.
 */
public class FileResourceDao {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * @return the file resource with the key, or null
     */
    public FileResource getFileResource(String key) {
        List<FileResource> result = entityManager.createQuery("select f from FileResource f where f.key = :key", FileResource.class)
            .setParameter("key", key).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    public void addFileResource(FileResource fileResource) {
        entityManager.persist(fileResource);
    }
}
