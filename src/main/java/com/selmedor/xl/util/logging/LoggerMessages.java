package com.selmedor.xl.util.logging;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.utils.SuperResourceBundle;

/**
 * The texts of log messages, looked up by key in this package's Messages bundle.
 */
public final class LoggerMessages {

    private LoggerMessages() {
    }

    /**
     * The message of the key, its {0}, {1}... filled in with the arguments.
     */
    public static String getMessage(String key, Object... args) {
        return new SuperResourceBundle("com.selmedor.xl.util.logging.Messages", Locale.getDefault(), TimeZone.getDefault())
                .getString(key, args);
    }
}
