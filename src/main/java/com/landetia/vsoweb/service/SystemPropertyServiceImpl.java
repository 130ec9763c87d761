/*
 * Manages key-value system properties through SystemPropertyDao, with one level of parent-child
 * nesting, and builds a shared desktop lock on top of them. Lookups by key take the first DAO
 * match. Saves by key reuse an existing property or create a default one, and for a child key they
 * also create the parent when it is absent. The lock is a property whose value is "userId|millis".
 * A user may take it when it is absent, already theirs or older than one hour, and only the holder
 * may release it, which deletes the property.
 */
package com.landetia.vsoweb.service;

import com.landetia.vsoweb.WxTx;
import com.landetia.vsoweb.dao.SystemPropertyDao;
import com.landetia.vsoweb.model.SystemProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "systemPropertyService")
@WxTx
public class SystemPropertyServiceImpl implements SystemPropertyService
{
    private static final String COMMON_DESKTOP_LOCK_KEY = "common.desktop.lock";
    /** One hour timeout for common desktop lock in milliseconds */
    private static final long COMMON_DESKTOP_LOCK_TIMEOUT = 1000 * 60 * 60;

    @Autowired
    private SystemPropertyDao systemPropertyDao;

    public void setSystemPropertyDao(SystemPropertyDao dao)
    {
        this.systemPropertyDao = dao;
    }

    /**
     * Fails bean creation with IllegalArgumentException when no DAO was injected, instead of
     * failing on the first call.
     */
    @PostConstruct
    public void afterPropertiesSet()
    {
        if (systemPropertyDao == null)
        {
            throw new IllegalArgumentException("systemPropertyDao must be specified in " + getClass().getName());
        }
    }

    @Override
    public SystemProperty saveOrUpdate(SystemProperty property)
    {
        this.systemPropertyDao.saveOrUpdate(property);
        return property;
    }

    @Override
    public void delete(SystemProperty systemProperty)
    {
        // The argument is used only for its id; the stored instance is loaded and deleted, and an
        // unknown id does nothing.
        SystemProperty tempProp = this.systemPropertyDao.getById(systemProperty.getId());

        if (tempProp != null)
        {
            this.systemPropertyDao.delete(tempProp);
        }
    }

    @Override
    public SystemProperty saveOrUpdate(String parentKey, String key, String value)
    {
        SystemProperty property;
        // Parent path: the parent is searched for among the properties keyed parentKey, and a
        // default parent is created and saved if none exists. The child is then looked for only
        // among that parent's children.
        if (parentKey != null)
        {
            List<SystemProperty> existingProperties = systemPropertyDao.getAllByKey(parentKey);

            SystemProperty parent = findProperty(parentKey, existingProperties);
            if (parent == null)
            {
                parent = SystemProperty.constructDefault(parentKey);
                systemPropertyDao.saveOrUpdate(parent);
            }
            property = findProperty(key, parent.getChildPropertiesAsList());
            if (property == null)
            {
                // A new child is attached to the parent and saved by saving the parent, while an
                // existing child is saved on its own.
                property = SystemProperty.constructDefault(parent, key);
                property.setValue(value);
                parent.addProperty(property);
                systemPropertyDao.saveOrUpdate(parent);
            }
            else
            {
                property.setValue(value);
                systemPropertyDao.saveOrUpdate(property);
            }
        }
        else
        {
            // Root path: the first property with this key is reused, or else a new default one is
            // made; either way the value is set and saved.
            List<SystemProperty> existingProperties = systemPropertyDao.getAllByKey(key);
            if (!existingProperties.isEmpty())
            {
                property = existingProperties.get(0);
            }
            else
            {
                property = SystemProperty.constructDefault(key);
            }

            property.setValue(value);
            systemPropertyDao.saveOrUpdate(property);
        }

        return property;
    }

    /**
     * Search from a list of properties
     * @param key key of the child system property
     * @param properties list of properties to search from
     * @return first SystemProperty that matches the given key, null otherwise
     */
    SystemProperty findProperty(String key, List<SystemProperty> properties)
    {
        // Each element's key is compared with equals, so an element with a null key throws
        // NullPointerException, and a null key argument matches nothing.
        if (properties != null && !properties.isEmpty())
        {
            for (SystemProperty each : properties)
            {
                if (each.getKey().equals(key))
                {
                    return each;
                }
            }
        }
        else
        {
            return null;
        }
        return null;
    }

    @Override
    public boolean delete(String parentKey, String key)
    {
        // With a parent key, every child named key under every property named parentKey is
        // deleted. Without one, every property named key is deleted. The result is true if at
        // least one delete call was made.
        boolean anythingDeleted = false;
        if (parentKey != null)
        {
            List<SystemProperty> possibleParentProperties = systemPropertyDao.getAllByKey(parentKey);

            for (SystemProperty parentProperty : possibleParentProperties)
            {
                Set<SystemProperty> childPropertySet = parentProperty.getChildProperties();
                for (SystemProperty childProperty : childPropertySet)
                {
                    if (childProperty.getKey().equals(key))
                    {
                        this.systemPropertyDao.delete(childProperty);
                        anythingDeleted = true;
                    }
                }
            }
        }
        else
        {
            List<SystemProperty> toBeDeletedProperties = systemPropertyDao.getAllByKey(key);

            for (SystemProperty deleteMeProperty : toBeDeletedProperties)
            {
                this.systemPropertyDao.delete(deleteMeProperty);
                anythingDeleted = true;
            }
        }
        return anythingDeleted;
    }

    @Override
    public SystemProperty getByKey(String key)
    {
        // Several properties may share a key, and only the first one the DAO returns is used.
        List<SystemProperty> result = this.systemPropertyDao.getAllByKey(key);

        if (!result.isEmpty())
        {
            return result.get(0);
        }
        return null;
    }

    @Override
    public List<SystemProperty> getAll()
    {
        // Copied into a new list so that the defaults added below don't touch the DAO's list;
        // those defaults are never saved here.
        List<SystemProperty> properties = new ArrayList<SystemProperty>(this.systemPropertyDao.getAllRootValues());

        addDefaultIfNotPresent("notification.txt", properties);
        addDefaultIfNotPresent("welcome.txt", properties);

        return properties;
    }

    void addDefaultIfNotPresent(String key, List<SystemProperty> properties)
    {
        if (findProperty(key, properties) == null)
        {
            SystemProperty property = SystemProperty.constructDefault(key);

            properties.add(property);
        }
    }

    @Override
    public Boolean getCommonDesktopLock(Long userId)
    {
        // Example: user 42 took the lock at time t. User 7 asking at t + 3,600,001 finds it
        // expired and takes it. At t + 3,600,000 the strict > test still keeps it with user 42.
        SystemProperty lock = getByKey(COMMON_DESKTOP_LOCK_KEY);
        if (lock == null)
        {
            saveLock(userId);
            return true;
        }
        else if (isLockedForUser(userId, lock) || isLockExpired(lock))
        {
            // A request from the holder also refreshes the timestamp, which restarts the hour.
            updateLockOwnership(userId, lock);
            return true;
        }
        else
        {
            return false;
        }
    }

    private void updateLockOwnership(Long userId, SystemProperty lock)
    {
        lock.setValue(userId + "|" + System.currentTimeMillis());
    }

    private boolean isLockedForUser(Long userId, SystemProperty lock)
    {
        // The pipe is escaped because split takes a regular expression. A null userId is compared
        // as the text "null".
        String[] userIdAndTimestamp = lock.getValue().split("\\|");
        return ((userIdAndTimestamp.length > 0) && String.valueOf(userId).equals(userIdAndTimestamp[0]));
    }

    private boolean isLockExpired(SystemProperty lock)
    {
        String[] userIdAndTimestamp = lock.getValue().split("\\|");
        // A value with no timestamp part counts as expired, and a non-numeric timestamp makes
        // Long.parseLong throw NumberFormatException.
        return (userIdAndTimestamp.length < 2 || (getTimeSinceLocked(userIdAndTimestamp[1]) > COMMON_DESKTOP_LOCK_TIMEOUT));
    }

    private long getTimeSinceLocked(String tsString)
    {
        return System.currentTimeMillis() - Long.parseLong(tsString);
    }

    @Override
    public Boolean releaseCommonDesktopLock(Long userId)
    {
        SystemProperty lock = getByKey(COMMON_DESKTOP_LOCK_KEY);
        // Release checks ownership only, not expiry, so the holder can release an expired lock
        // while any other user gets false.
        if (lock != null && isLockedForUser(userId, lock))
        {
            systemPropertyDao.delete(lock);
            return Boolean.TRUE;
        }
        else
        {
            return Boolean.FALSE;
        }
    }

    private void saveLock(Long userId)
    {
        SystemProperty lock = new SystemProperty();
        lock.setKey(COMMON_DESKTOP_LOCK_KEY);
        lock.setValue(userId + "|" + System.currentTimeMillis());
        // Goes through saveOrUpdate(SystemProperty), so the new lock is passed to the DAO at once.
        saveOrUpdate(lock);
    }
}
