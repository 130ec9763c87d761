/*
 * Stores and fetches file resources through FileResourceDao, where saving means insert-or-update
 * by key. A save first looks the key up. On a miss it builds a new FileResource, fills in the
 * name, content type and bytes, and adds it. On a hit the same three fields are overwritten on the
 * loaded object. Lookups return whatever the DAO returns, null included.
 */
package com.landetia.vsoweb.service;

import com.landetia.vsoweb.WxTx;
import com.landetia.vsoweb.dao.FileResourceDao;
import com.landetia.vsoweb.model.FileResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@WxTx
@Component
public class FileResourceServiceImpl implements FileResourceService
{
    @Autowired
    private FileResourceDao fileResourceDao;

    public void setFileResourceDao(FileResourceDao dao)
    {
        fileResourceDao = dao;
    }

    @Override
    public FileResource getFileResource(String key)
    {
        return fileResourceDao.getFileResource(key);
    }

    @Override
    public void saveOrUpdateFileResource(String key, String fileName, String contentType, byte[] content)
    {
        FileResource previous = fileResourceDao.getFileResource(key);
        
        if (previous == null)
        {
            saveNewFileResource(key, fileName, contentType, content);
        }
        else
        {
            // The loaded object is changed in place with no further DAO call, and its key stays as
            // it was.
            setPropertiesToFileResource(previous, fileName, contentType, content);
        }
    }

    private void saveNewFileResource(String key, String fileName, String contentType, byte[] content)
    {
        FileResource fileResource = new FileResource(key);
        // Fields are set before addFileResource so that the DAO receives a complete object.
        setPropertiesToFileResource(fileResource, fileName, contentType, content);
        fileResourceDao.addFileResource(fileResource);
    }
    
    private void setPropertiesToFileResource(FileResource fileResource, String fileName, String contentType, byte[] content)
    {
        fileResource.setFileName(fileName);
        fileResource.setContentType(contentType);
        fileResource.setContentAsByteArray(content);
    }
}
