// Stand-in for the maker's date-time type (read by a class that nothing reaches).
package com.landetia.jx.core.time;

public interface JxDateTime {

    long getMillis();
}
