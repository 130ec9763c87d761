package com.landetia.vsoweb.presentation;

import java.io.IOException;
import java.util.Date;
import java.util.logging.Logger;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Special filter for setting cache headers for GWT resources. If a resource contains {@code .cache.} in its name, the resource may be cached for a year. If a resource contains {@code .nocache.}, the filter sets
 * {@code Cache-control}, {@code Expires}, and {@code Pragma} headers for disabling caching in browser.
 * 
 */
public class GWTResourceCacheFilter extends BaseFilter {
	
	/**
	 * Fine-level logging only; each request that matches one of the two patterns writes a record
	 * here.
	 */
	private static final Logger logger = Logger.getLogger(GWTResourceCacheFilter.class.getName());
	
	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Headers are added before the chain runs, so they are set before downstream code can
		// commit the response.
		addHeaders(request, response);
		
		chain.doFilter(request, response);
	}
	
	/**
	 * Adds headers for disabling or enabling caching to a specified {@code response} depending on the request URI pattern.
	 * 
	 * @param request The request
	 * @param response The response
	 */
	private void addHeaders(HttpServletRequest request, HttpServletResponse response) {
		String requestURI = request.getRequestURI();
		
		// The ".nocache." test runs first, so a URI containing both markers gets the no-cache
		// headers. A URI with neither marker gets no headers at all.
		if (requestURI.contains(".nocache.")) {
			logger.finest("no cache");
			response.addHeader("Pragma", "no-cache");
			response.addHeader("Cache-control", "no-cache, no-store, must-revalidate");
			// Date value 0 is the epoch, a date already in the past, so the resource counts as
			// expired at once.
			response.setDateHeader("Expires", 0);
			
		} else if (requestURI.contains(".cache.")) {
			logger.finest("cache");
			// 60000L * 60 * 24 * 365 = 31,536,000,000 ms, which is 365 days from now. The L suffix
			// keeps the product in long arithmetic.
			response.setDateHeader("Expires", new Date().getTime() + 60000L * 60 * 24 * 365);
		}
	}
	
}
