package com.landetia.wx.common.client;

import com.google.gwt.user.client.rpc.RemoteService;

import java.util.ArrayList;

/**
 * Time zones, and the signed-in user's offset to UTC.
 */
public interface TimeZoneGWTService extends RemoteService {

    ArrayList<String> getTimeZones();

    Integer getUserTimeZoneOffsetToUTC();

    Long getCurrentUtcTime();
}
