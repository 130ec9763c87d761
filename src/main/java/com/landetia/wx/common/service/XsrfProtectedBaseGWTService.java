package com.landetia.wx.common.service;

import com.google.gwt.user.server.rpc.XsrfProtectedServiceServlet;

import javax.servlet.ServletException;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Base of the GWT RPC servlets whose calls carry the XSRF token. The token is checked against the
 * cookie named by the context parameter gwt.xsrf.session_cookie_name. The @Autowired fields are
 * filled from the root Spring context when the servlet starts.
 */
public class XsrfProtectedBaseGWTService extends XsrfProtectedServiceServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void init() throws ServletException {
        super.init();
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, getServletContext());
    }
}
