package oracle.iam.platform.utils;

import java.text.DateFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * The messages of a resource bundle in one locale, with their parameters filled in. A missing
 * bundle or key throws MissingResourceException.
 */
public class SuperResourceBundle {

    private final ResourceBundle bundle;
    private final Locale locale;
    private final TimeZone timeZone;

    public SuperResourceBundle(String baseName, Locale locale, TimeZone timeZone) {
        this.bundle = ResourceBundle.getBundle(baseName, locale);
        this.locale = locale;
        this.timeZone = timeZone;
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * The message of the key, its {0}, {1}... filled in with the parameters; dates are shown in
     * this bundle's time zone.
     */
    public String getString(String key, Object[] params) {
        MessageFormat format = new MessageFormat(bundle.getString(key), locale);
        for (Format subformat : format.getFormats()) {
            if (subformat instanceof DateFormat) {
                ((DateFormat) subformat).setTimeZone(timeZone);
            }
        }
        return format.format(params);
    }
}
