// Stand-in for the platform's view context service: the organization and view context of the session.
package com.landetia.platform.auth.security.service.client;

import com.landetia.platform.auth.resource.VaiUnknownAccountException;

public interface ViewContextService {

    Boolean setCurrentViewContext(String organizationCode, String viewContextCode) throws VaiUnknownAccountException;
}
