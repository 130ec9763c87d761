/*
 * GWT RPC contract that returns the current system status, such as the active user count.
 */
package com.landetia.wx.common.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.landetia.wx.common.client.statusdisplay.StatusDisplayModel;

public interface SystemStatusGWTService extends RemoteService {

    StatusDisplayModel getSystemStatus();
}
