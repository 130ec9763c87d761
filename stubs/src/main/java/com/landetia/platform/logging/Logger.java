// Stand-in for the platform's logger: hands every call on to slf4j.
package com.landetia.platform.logging;

public final class Logger {

    private final org.slf4j.Logger delegate;

    Logger(org.slf4j.Logger delegate) {
        this.delegate = delegate;
    }

    /** Format with {} placeholders; a trailing Throwable is logged with its stack trace. */
    public void debug(String format, Object... arguments) {
        delegate.debug(format, arguments);
    }

    public void info(String format, Object... arguments) {
        delegate.info(format, arguments);
    }

    public void warn(String format, Object... arguments) {
        delegate.warn(format, arguments);
    }
}
