/*
 * Inherits all system property behavior unchanged, adding only its own serialization id.
 */
package com.landetia.vsoweb.presentation;

public class WeatherBasedSystemPropertyGWTServiceImpl extends SystemPropertyGWTServiceImpl {

    private static final long serialVersionUID = 5192793020240446590L;


}
