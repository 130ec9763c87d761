/*
 * Declares a lookup of a stored file resource by key and a create-or-overwrite of one under a key.
 */
package com.landetia.vsoweb.service;

import com.landetia.vsoweb.model.FileResource;

public interface FileResourceService
{
    FileResource getFileResource(String key);

    void saveOrUpdateFileResource(String key, String fileName, String contentType, byte[] content);
}
