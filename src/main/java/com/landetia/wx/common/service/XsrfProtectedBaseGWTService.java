package com.landetia.wx.common.service;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.XsrfToken;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.XsrfProtectedServiceServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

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

    /**
     * Without a .gwt.rpc policy file GWT falls back to its legacy policy, which takes only
     * IsSerializable types and so would refuse the XSRF token itself; the token is let in here.
     */
    @Override
    protected SerializationPolicy doGetSerializationPolicy(HttpServletRequest request, String moduleBaseURL, String strongName) {
        SerializationPolicy policy = super.doGetSerializationPolicy(request, moduleBaseURL, strongName);
        return policy != null ? policy : new LegacyPolicyWithXsrfToken();
    }

    private static final class LegacyPolicyWithXsrfToken extends SerializationPolicy {

        private final SerializationPolicy legacy = RPC.getDefaultSerializationPolicy();

        @Override
        public boolean shouldDeserializeFields(Class<?> clazz) {
            return clazz == XsrfToken.class || legacy.shouldDeserializeFields(clazz);
        }

        @Override
        public boolean shouldSerializeFields(Class<?> clazz) {
            return legacy.shouldSerializeFields(clazz);
        }

        @Override
        public void validateDeserialize(Class<?> clazz) throws SerializationException {
            if (clazz != XsrfToken.class) {
                legacy.validateDeserialize(clazz);
            }
        }

        @Override
        public void validateSerialize(Class<?> clazz) throws SerializationException {
            legacy.validateSerialize(clazz);
        }
    }
}
