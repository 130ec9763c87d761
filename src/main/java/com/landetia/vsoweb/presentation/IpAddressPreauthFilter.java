/*
 * Marks a request as pre-authorized when a configured path regex finds a match in the request URI
 * and a configured address regex finds a match in the remote address. init reads both patterns
 * from the filter's init parameters and compiles them, so it has to run before doFilter. doFilter
 * tests the request, sets the attribute to true on a match, and then passes the request down the
 * chain whether or not it was marked. If either parameter is absent or blank, its pattern stays
 * null and no request is marked.
 */
package com.landetia.vsoweb.presentation;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Based on path and remote host address marks HTTP requests as pre-authorized.
 * <p>
 * Two regular expressions are used for matching the path and for matching the remote address. If both of these find a match in the current request, the request attribute
 * {@link #FILTER_PREAUTHORIZED} is set to {@code true}.
 * 
 */
public class IpAddressPreauthFilter implements Filter {
    
    private static final Logger log = Logger.getLogger(IpAddressPreauthFilter.class.getName());
    
    /**
     * Request attribute that is set to Boolean.TRUE on matching requests; it is never set to
     * false, so a missing attribute means the request is not pre-authorized.
     */
    static final String FILTER_PREAUTHORIZED = "com.landetia.wx.filter.preauth";
    
    public static final String INIT_PARAM_PATH_REGEX = "paths";
    
    public static final String INIT_PARAM_IP_REGEX = "ips";
    
    private Pattern pathsPat;
    
    private Pattern ipsPat;
    
    public void init(FilterConfig fc) throws ServletException {
        String pathsRe = fc.getInitParameter(INIT_PARAM_PATH_REGEX);
        pathsPat = null;
        // Trimming before compiling keeps surrounding whitespace in the configured value out of
        // the regex, and a blank value leaves the pattern null.
        if (pathsRe != null && pathsRe.trim().length() > 0) {
            pathsPat = Pattern.compile(pathsRe.trim());
        }
        
        String ipsRe = fc.getInitParameter(INIT_PARAM_IP_REGEX);
        ipsPat = null;
        if (ipsRe != null && ipsRe.trim().length() > 0) {
            ipsPat = Pattern.compile(ipsRe.trim());
        }
        
        log.log(Level.INFO, "Initialized with paths={0}, ips={1}", new Object[]{pathsPat != null ? pathsPat.pattern() : "null", ipsPat != null ? ipsPat.pattern() : "null"});
    }
    
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain fc) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        
        String path = req.getRequestURI();
        String addr = req.getRemoteAddr();
        // Both patterns have to be configured; a null pattern skips the check instead of failing,
        // so a filter with one parameter missing marks nothing.
        if (path != null && addr != null && pathsPat != null && ipsPat != null) {
            if (matches(path, addr)) {
                req.setAttribute(FILTER_PREAUTHORIZED, Boolean.TRUE);
            }
        }
        
        fc.doFilter(req, resp);
    }
    
    private boolean matches(String path, String addr) {
        boolean res = false;
        Matcher mat = pathsPat.matcher(path);
        // find() looks for a match anywhere in the string, so a pattern 10\.0 without ^ and $
        // anchors also accepts 110.0.0.1. The address is tested only after the path has matched.
        if (mat.find()) {
            mat = ipsPat.matcher(addr);
            res = mat.find();
        }
        return res;
    }

    public void destroy() {}
    
}
