/*
 * Data access for SystemProperty trees through the container-managed entity manager: queries by
 * key and for the roots, lookup by id, save and delete. saveOrUpdate and delete write through
 * persist, merge and remove, so callers must run them in an active transaction; the class declares
 * none itself.
 */
package com.landetia.vsoweb.dao;

import com.landetia.vsoweb.model.SystemProperty;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Stores the system properties.
 */
public class SystemPropertyDao {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * The key column is not unique, so every property with that key is returned, whatever its
     * parent, in ascending id order.
     */
    public List<SystemProperty> getAllByKey(String key) {
        return entityManager.createQuery("select p from SystemProperty p where p.key = :key order by p.id", SystemProperty.class)
            .setParameter("key", key).getResultList();
    }

    /**
     * Roots are the properties without a parent; their children come with them because that
     * relation is fetched eagerly.
     */
    public List<SystemProperty> getAllRootValues() {
        return entityManager.createQuery("select p from SystemProperty p where p.parent is null order by p.id", SystemProperty.class)
            .getResultList();
    }

    /**
     * A null id gives null instead of the exception find throws for it.
     */
    public SystemProperty getById(Long id) {
        return id == null ? null : entityManager.find(SystemProperty.class, id);
    }

    /**
     * Stores a new property, or a stored one with its new children.
     */
    public void saveOrUpdate(SystemProperty property) {
        // A new property is persisted; a managed one is persisted again only so the cascade
        // reaches children added since, which stores them.
        if (property.getId() == null || entityManager.contains(property)) {
            entityManager.persist(property);
        } else {
            // A detached property with an id is merged; the managed copy that merge returns is not
            // kept, so the passed object stays detached.
            entityManager.merge(property);
        }
    }

    /**
     * Deletes the property with its children and takes it off its parent.
     */
    public void delete(SystemProperty property) {
        // remove takes only a managed instance, so a detached one is merged first.
        SystemProperty managed = entityManager.contains(property) ? property : entityManager.merge(property);
        if (managed.getParent() != null) {
            // While the parent's cascading children set still holds the child, a flush could
            // persist it again and undo the removal.
            managed.getParent().removeProperty(managed);
        }
        // Cascade ALL on children removes the whole subtree below it.
        entityManager.remove(managed);
    }
}
