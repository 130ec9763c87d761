/*
 * Serves time zone data to GWT clients: the sorted list of all Java time zone IDs, the session
 * user's current UTC offset, and the server clock in epoch milliseconds. The ID list is built on
 * first use and kept in the instance.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.wx.common.client.TimeZoneGWTService;
import com.landetia.wx.common.service.BaseGWTService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;

public class TimeZoneGWTServiceImpl extends BaseGWTService implements TimeZoneGWTService {

    private static final long serialVersionUID = 2064290741920157858L;

    /**
     * Filled lazily by getTimeZones and returned directly, so every caller shares this same list.
     */
    private ArrayList<String> cachedTimeZones = null;

    @Autowired
    private transient SessionUserDataService sessionUserDataService;

    public ArrayList<String> getTimeZones() {
        if (cachedTimeZones == null) {
            ArrayList<String> list = new ArrayList<String>();
            String[] ids = TimeZone.getAvailableIDs();
            Arrays.sort(ids);
            list.addAll(Arrays.asList(ids));
            cachedTimeZones = list;
        }
        return cachedTimeZones;
    }

    public Integer getUserTimeZoneOffsetToUTC() {
        try {
            String timezone = sessionUserDataService.getSessionUserData().getTimeZone();
            TimeZone tz;
            // A null or empty user setting falls back to the server's default zone; an
            // unrecognized ID makes TimeZone.getTimeZone return GMT, giving 0.
            if (timezone != null && timezone.length() > 0) {
                tz = TimeZone.getTimeZone(timezone);
            } else {
                tz = TimeZone.getDefault();
            }
            // Offset in milliseconds at this instant, including daylight saving; e.g. a zone at
            // UTC+2 yields 7200000.
            return tz.getOffset(System.currentTimeMillis());
        } catch (VaiUnknownAccountException e) {
            // Null tells the client that no offset is known when the session has no matching
            // account.
            return null;
        }
    }

    public Long getCurrentUtcTime() {
        return System.currentTimeMillis();
    }
}
