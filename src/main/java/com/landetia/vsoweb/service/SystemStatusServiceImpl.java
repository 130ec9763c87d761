/*
 * Reports the number of current user sessions from an optional UserSessionService. It returns -1
 * when that service is absent or its response is not ok.
 */
package com.landetia.vsoweb.service;

import com.landetia.platform.auth.security.session.api.service.UserSessionService;
import com.landetia.wx.rest.GenericResponse;

import org.springframework.beans.factory.annotation.Autowired;

public class SystemStatusServiceImpl implements SystemStatusService
{
    @Autowired(required=false)
    private UserSessionService userSessionService;

    @Override
    public int getActiveSessionCount()
    {
        int result = -1;

        if (userSessionService != null)
        {

            GenericResponse<Long> response = userSessionService.countCurrentSessions();

            if (response.isOk())
            {
                // intValue truncates a count above Integer.MAX_VALUE.
                result = response.getEntity().intValue();
            }
        }

        return result;
    }
}
