/*
 * Unchecked exception for failing to find, open or parse the INI configuration file, with or
 * without the underlying cause.
 */
package com.landetia.vsoweb.service;

public class IniConfigurationAccessException extends RuntimeException
{
    
    private static final long serialVersionUID = 1L;
    
    public IniConfigurationAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public IniConfigurationAccessException(String message)
    {
        super(message);
    }
}
