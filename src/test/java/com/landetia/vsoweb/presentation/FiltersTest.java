package com.landetia.vsoweb.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.ServletException;

import java.io.IOException;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The two filters of the start, through their own init and doFilter. */
public class FiltersTest {

    private static MockHttpServletRequest preauthorize(String paths, String ips, String uri) throws ServletException, IOException {
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter(IpAddressPreauthFilter.INIT_PARAM_PATH_REGEX, paths);
        config.addInitParameter(IpAddressPreauthFilter.INIT_PARAM_IP_REGEX, ips);
        IpAddressPreauthFilter filter = new IpAddressPreauthFilter();
        filter.init(config);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        request.setRemoteAddr("10.1.2.3");
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // Whatever the match result, the filter must pass the same request object on to the chain;
        // it only marks it.
        assertTrue(chain.getRequest() == request);
        return request;
    }

    @Test
    public void preauthorizesOnlyWhenPathAndAddressMatch() throws Exception {
        assertEquals(Boolean.TRUE, preauthorize("^/api/", "^10\\.1\\.", "/api/x").getAttribute(IpAddressPreauthFilter.FILTER_PREAUTHORIZED));
        assertNull(preauthorize("^/api/", "^10\\.9\\.", "/api/x").getAttribute(IpAddressPreauthFilter.FILTER_PREAUTHORIZED));
        assertNull(preauthorize("^/admin/", "^10\\.1\\.", "/api/x").getAttribute(IpAddressPreauthFilter.FILTER_PREAUTHORIZED));
        // An empty path pattern and a blank address pattern each leave the request unmarked rather
        // than matching every path or address.
        assertNull(preauthorize("", "^10\\.1\\.", "/api/x").getAttribute(IpAddressPreauthFilter.FILTER_PREAUTHORIZED));
        assertNull(preauthorize("^/api/", " ", "/api/x").getAttribute(IpAddressPreauthFilter.FILTER_PREAUTHORIZED));
    }

    /**
     * Runs the cache filter on a GET for the given name and returns the response so its headers
     * can be read.
     */
    private static MockHttpServletResponse cacheHeaders(String uri) throws ServletException, IOException {
        MockHttpServletResponse response = new MockHttpServletResponse();
        new GWTResourceCacheFilter().doFilter(new MockHttpServletRequest("GET", uri), response, new MockFilterChain());
        return response;
    }

    @Test
    public void setsCacheHeadersByResourceName() throws Exception {
        MockHttpServletResponse noCache = cacheHeaders("/desktop/desktop.nocache.js");
        assertEquals("no-cache", noCache.getHeader("Pragma"));
        assertEquals(0L, noCache.getDateHeader("Expires"));

        // A .cache. file must expire more than 364 days from now: 364 × 86,400,000 ms =
        // 31,449,600,000 ms ahead. The long literal keeps this product from overflowing int.
        long inAYear = System.currentTimeMillis() + 364L * 24 * 60 * 60 * 1000;
        assertTrue(cacheHeaders("/desktop/ABC.cache.js").getDateHeader("Expires") > inAYear);
        // A plain .js name gets no Expires header at all.
        assertNull(cacheHeaders("/desktop/page.js").getHeader("Expires"));
    }
}
