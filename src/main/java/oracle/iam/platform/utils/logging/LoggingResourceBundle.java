package oracle.iam.platform.utils.logging;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import oracle.iam.platform.utils.SuperResourceBundle;

/**
 * The base of a package's LRB classes. An LRB_xx class holds the entries of its package's Logging
 * bundle in its own locale xx, so that ResourceBundle.getBundle on the LRB base name finds the
 * class of the locale asked for.
 */
public abstract class LoggingResourceBundle extends ResourceBundle {

    private ResourceBundle messages;

    /**
     * The Logging bundle of the calling LRB's package, in the server's default locale.
     */
    protected static SuperResourceBundle getDefault() {
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        return new SuperResourceBundle(caller.getPackageName() + ".Logging", Locale.getDefault(), TimeZone.getDefault());
    }

    private synchronized ResourceBundle getMessages() {
        if (messages == null) {
            String name = getClass().getSimpleName();
            int separator = name.indexOf('_');
            Locale locale = separator < 0 ? Locale.ROOT : Locale.forLanguageTag(name.substring(separator + 1).replace('_', '-'));
            messages = ResourceBundle.getBundle(getClass().getPackageName() + ".Logging", locale);
        }
        return messages;
    }

    @Override
    protected Object handleGetObject(String key) {
        return getMessages().containsKey(key) ? getMessages().getObject(key) : null;
    }

    @Override
    public Enumeration<String> getKeys() {
        return getMessages().getKeys();
    }
}
