package com.landetia.wx.common.service;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import javax.servlet.ServletException;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Base of the GWT RPC servlets. The container creates the servlet, so its @Autowired fields are
 * filled from the root Spring context when it starts.
 */
public class BaseGWTService extends RemoteServiceServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void init() throws ServletException {
        super.init();
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, getServletContext());
    }
}
