// Stand-in for the platform's user preference: a code and its value; crosses GWT RPC.
package com.landetia.platform.auth.usermgmt.api.resource;

import com.google.gwt.user.client.rpc.IsSerializable;

public class Preference implements IsSerializable {

    private String code;

    private String value;

    public Preference() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
