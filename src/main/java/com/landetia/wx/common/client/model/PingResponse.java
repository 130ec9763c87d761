package com.landetia.wx.common.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Answer to a ping: whether the session (or the signed-in user) is still there, and the build
 * signature of the server.
 */
public class PingResponse implements IsSerializable {

    private boolean active;

    private String buildSignature;

    public PingResponse() {
    }

    public PingResponse(boolean active, String buildSignature) {
        this.active = active;
        this.buildSignature = buildSignature;
    }

    public boolean isActive() {
        return active;
    }

    public String getBuildSignature() {
        return buildSignature;
    }
}
