/*
 * Answers the GWT system status request by creating a StatusDisplayModel and filling in the active
 * user count from SystemStatusService's session count.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.vsoweb.service.SystemStatusService;
import com.landetia.wx.common.client.SystemStatusGWTService;
import com.landetia.wx.common.client.statusdisplay.StatusDisplayModel;

import org.springframework.beans.factory.annotation.Autowired;

public class SystemStatusGWTServiceImpl implements SystemStatusGWTService {

    @Autowired
    private SystemStatusService systemStatusService;

    @Override
    public StatusDisplayModel getSystemStatus() {
        StatusDisplayModel ret = new StatusDisplayModel();
        getSystemStatus(ret);
        return ret;
    }

    /**
     * Fills a model the caller supplies, so the public method only creates it; only activeUsers is
     * set here.
     */
    protected void getSystemStatus(StatusDisplayModel ret) {
        ret.setActiveUsers(systemStatusService.getActiveSessionCount());
    }
}
