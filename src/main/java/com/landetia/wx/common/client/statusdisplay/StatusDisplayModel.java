/*
 * GWT RPC object returned by the system status service; it holds only the active user count, zero
 * until set.
 */
package com.landetia.wx.common.client.statusdisplay;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * System status shown to the client.
 */
public class StatusDisplayModel implements IsSerializable {

    private int activeUsers;

    public int getActiveUsers() {
        return activeUsers;
    }

    public void setActiveUsers(int activeUsers) {
        this.activeUsers = activeUsers;
    }
}
