/*
 * Turns logging message keys into text from a resource bundle, picking the locale from the call
 * context, from an argument, or from the bundle held in DEFAULT. The context path only fetches the
 * locale and delegates to the explicit-locale path, which builds a new bundle on each call.
 */
package oracle.iam.policyengine.resources;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB extends LoggingResourceBundle {

    public static final SuperResourceBundle DEFAULT = getDefault();

    public LRB() {
        super();
    }

    public static String getLocalizedStringByContextLocale(String messageID, String[] messageParams) {
        Locale locale = ContextManager.getResolvedLocale();
        return getLocalizedStringByLocale(locale, messageID, messageParams);
    }

    public static String getLocalizedStringByLocale(Locale locale, String messageID, String[] messageParams) {
        String resourceBundleMessage = null;
    	try {
    		SuperResourceBundle resourceBundle = new SuperResourceBundle(
    				"oracle.iam.policyengine.resources.Logging",
    				locale,
    				TimeZone.getDefault());
	    	// Any exception from building the bundle or from the lookup returns the key instead,
	    	// so "X" yields "X" and a null key yields "null".
	    	resourceBundleMessage = resourceBundle.getString(messageID, messageParams);
	    }	catch (Exception e) {
	   		//Fall back to the message key if the bundle lookup fails.
	    	resourceBundleMessage = String.valueOf(messageID);
		}

        return resourceBundleMessage;
    }


    /**
     * Unlike the other two paths, no exception is caught here.
     */
    public static String getLocalizedStringByServerLocale(String messageID, String[] messageParams) {
        return DEFAULT.getString(messageID, messageParams);
    }

    private static final long serialVersionUID = 1L;
};
