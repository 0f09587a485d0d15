/*
 * Turns a logging key and its parameters into localized text through a resource bundle. The caller
 * picks the context locale, an explicit locale, or the shared bundle in LRB.DEFAULT. The context
 * method is only a locale lookup in front of the explicit-locale method.
 */
package oracle.iam.policyengine.resources;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_hu extends LoggingResourceBundle {

    public static final SuperResourceBundle DEFAULT = getDefault();

    public LRB_hu() {
        super();
    }

    public static String getLocalizedStringByContextLocale(String messageID, String[] messageParams) {
        Locale locale = ContextManager.getResolvedLocale();
        return getLocalizedStringByLocale(locale, messageID, messageParams);
    }

    public static String getLocalizedStringByLocale(Locale locale, String messageID, String[] messageParams) {
        String resourceBundleMessage = null;
    	try {
    		// Created anew for each call using the default time zone, so no bundle survives
    		// between calls.
    		SuperResourceBundle resourceBundle = new SuperResourceBundle(
    				"oracle.iam.policyengine.resources.Logging",
    				locale,
    				TimeZone.getDefault());
	    	// When anything throws, the key is returned instead, so "X" yields "X" and null yields
	    	// "null".
	    	resourceBundleMessage = resourceBundle.getString(messageID, messageParams);
	    }	catch (Exception e) {
	   		//Fall back to the message key if the bundle lookup fails.
	    	resourceBundleMessage = String.valueOf(messageID);
		}

        return resourceBundleMessage;
    }


    /**
     * Uses LRB.DEFAULT with no exception handling.
     */
    public static String getLocalizedStringByServerLocale(String messageID, String[] messageParams) {
        return LRB.DEFAULT.getString(messageID, messageParams);
    }

    private static final long serialVersionUID = 1L;
};
