package com.landetia.vsoweb.service;

/**
 * The implementation shown returns -1 when no count is available.
 */
public interface SystemStatusService
{
    /**
     * @return currently active user sessions
     */
    int getActiveSessionCount();
}
