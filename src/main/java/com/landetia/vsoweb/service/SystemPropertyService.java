package com.landetia.vsoweb.service;

import com.landetia.vsoweb.model.SystemProperty;

import java.util.List;

public interface SystemPropertyService
{
    List<SystemProperty> getAll();

    SystemProperty getByKey(String key);

    SystemProperty saveOrUpdate(SystemProperty property);

    SystemProperty saveOrUpdate(String parentKey, String key, String value);

    /**
     * Returns true if at least one property was deleted.
     */
    boolean delete(String parentKey, String key);

    /**
     * @param userId Id of user who tries to acquire lock
     * @return true if acquired, false if lock is still held by someone.
     */
    Boolean getCommonDesktopLock(Long userId);

    /**
     * @param userId Id of user who tries to release the lock
     * @return true if lock was released, false if the user didn't previously have the lock
     */
    Boolean releaseCommonDesktopLock(Long userId);

    /**
     * Deletes by the given property's id; an id with no stored property is a no-op.
     */
    void delete(SystemProperty systemProperty);
}
