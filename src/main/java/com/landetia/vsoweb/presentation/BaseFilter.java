/*
 * Abstract servlet filter that hands HTTP requests to a subclass's doFilterInternal and handles
 * what it throws. IO failures are logged and rethrown. Other exceptions are rethrown for committed
 * responses and RPC-like requests, and otherwise redirected to the error page. When the request or
 * response is not HTTP, nothing runs and the chain is not called. Subclasses can also look up
 * Spring beans through the session's servlet context.
 */
package com.landetia.vsoweb.presentation;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class BaseFilter implements Filter {

    private static final Logger logger = Logger.getLogger(BaseFilter.class.getName());

    /**
     * Value of the cause query parameter on the error-page redirect.
     */
    public static final String SERVER_ERROR = "serverError";

    @Override
    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        HttpServletRequest httpServletRequest = (request instanceof HttpServletRequest) ? (HttpServletRequest) request : null;
        HttpServletResponse httpServletResponse = (response instanceof HttpServletResponse) ? (HttpServletResponse) response : null;
        if (httpServletRequest != null && httpServletResponse != null) {
            try {
                doFilterInternal(httpServletRequest, httpServletResponse, chain);
            }
            catch (IOException ie) {
                logger.log(Level.FINE, "IO exception on request", ie);
                logger.log(Level.INFO, formatLogMessage("Caught an IO exception on request", httpServletRequest, ie));
                // The IOException is logged at FINE with its stack trace and at INFO with URI and
                // cause, then rethrown unchanged.
                throw ie;
            }
            catch (Exception ex) {
                logger.log(Level.FINE, "Exception on request", ex);
                logger.log(Level.INFO, formatLogMessage("Caught an exception on request", httpServletRequest, ex));
                if (ex.getCause() instanceof IOException) {
                    // A wrapped IOException is unwrapped and rethrown as itself, so the container
                    // sees the IO failure rather than the wrapper.
                    throw (IOException)ex.getCause();
                }
                // Every POST counts as RPC, as does any request whose Content-Type contains
                // gwt-rpc.
                boolean isRpc = "POST".equals(httpServletRequest.getMethod()) || contentTypeContainsGwtRpc(httpServletRequest);
                // A committed response can no longer be redirected, and RPC callers expect an
                // error rather than an HTML page, so both get the exception rethrown.
                if (httpServletResponse.isCommitted() || isRpc) {
                    throw ex;
                }
                logger.log(Level.WARNING, "Redirect to the error page");
                // The redirect target is the context path plus /error?cause=serverError, e.g.
                // /app/error?cause=serverError for context /app.
                httpServletResponse.sendRedirect(httpServletRequest.getContextPath() + "/error?cause=" + SERVER_ERROR);
            }
        }
    }

	private String formatLogMessage(String message, HttpServletRequest httpServletRequest, Throwable ex) {
		// The message has two or three lines: text and URI, exception class and message, and then
		// the direct cause's class and message if there is one.
		String result = message + ": " + httpServletRequest.getRequestURI() + "\nMessage : " + ex.getClass().getName() + ": " + ex.getMessage();
		if (ex.getCause() != null){
			result += "\nCause: " + ex.getCause().getClass().getName() + ": " + ex.getCause().getMessage();
		}
		return result;
	}

    protected boolean contentTypeContainsGwtRpc(HttpServletRequest httpServletRequest) {
        String contentType = httpServletRequest.getHeader("Content-Type");
        logger.info("Request Content-Type header: " + contentType);
        return contentType != null && contentType.contains("gwt-rpc");
    }

    protected abstract void doFilterInternal(HttpServletRequest request,
                                             HttpServletResponse response,
                                             FilterChain chain) throws IOException,
                                                                       ServletException;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void destroy() {

    }

    protected Object getBean(String name, HttpServletRequest request) {
        return getApplicationContext(request).getBean(name);
    }

    private WebApplicationContext getApplicationContext(HttpServletRequest request) {
        // request.getSession() creates a session when none exists, so a bean lookup can start one.
        return WebApplicationContextUtils.getWebApplicationContext(getSession(request).getServletContext());
    }

    protected HttpSession getSession(HttpServletRequest request) {
        return request.getSession();
    }

}
