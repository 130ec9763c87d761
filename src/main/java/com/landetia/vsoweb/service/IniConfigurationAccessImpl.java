/*
 * Reads an INI file through the Spring application context and answers section and value lookups
 * from it. The file is parsed on the first getter call and kept in the ini field for later calls.
 * setApplicationContext must therefore have run before any getter, and Spring calls it for
 * ApplicationContextAware beans. A missing, unreadable or unparsable file surfaces as
 * IniConfigurationAccessException; ini then stays null, so the next getter tries to load again.
 */
package com.landetia.vsoweb.service;

import com.landetia.wx.common.service.IniConfigurationAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.ini4j.Ini;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;

public class IniConfigurationAccessImpl implements IniConfigurationAccess, ApplicationContextAware
{
    private Ini ini;
    private String iniFileName;
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext ctx) throws BeansException
    {
        applicationContext = ctx;
    }

    public IniConfigurationAccessImpl(String iniFileName)
    {
        this.iniFileName = iniFileName;
    }

    private void loadIni(String iniFileName)
    {
        try
        {
            // The name is resolved by the context's resource loader, so prefixes such as
            // classpath: or file: decide where the file is looked up.
            Resource resource = applicationContext.getResource(iniFileName);
            if (!resource.exists())
            {
                // This is thrown inside the try, so the generic catch below wraps it in a second
                // IniConfigurationAccessException whose cause carries this message.
                throw new IniConfigurationAccessException("Could not read INI file " + iniFileName
                    + ". Resource doesn't exist!");
            }
            // try-with-resources closes the stream whether or not parsing succeeds.
            try (InputStream iniStream = resource.getInputStream())
            {
                ini = new Ini(iniStream);
            }
        }
        catch (IOException ioe)
        {
            throw new IniConfigurationAccessException("Could not read INI file " + iniFileName
                + " from classpath", ioe);
        }
        catch (Exception ex)
        {
            throw new IniConfigurationAccessException("Exception occured while accessing INI file " + iniFileName, ex);
        }
    }

    @Override
    public Map<String, String> getSection(String sectionKey)
    {
        if (ini == null)
        {
            loadIni(iniFileName);
        }
        // Returns null when the section doesn't exist, since Ini is looked up like a map.
        return ini.get(sectionKey);
    }

    @Override
    public Collection<String> getSectionNames()
    {
        if (ini == null)
        {
            loadIni(iniFileName);
        }
        return ini.keySet();
    }

    @Override
    public String getValue(String sectionKey, String propertyKey)
    {
        if (ini == null)
        {
            loadIni(iniFileName);
        }
        Map<String, String> section = getSection(sectionKey);
        // A missing section yields null rather than an exception, and so does a missing key in a
        // section that exists.
        if (section == null)
        {
            return null;
        }
        return section.get(propertyKey);
    }
}
