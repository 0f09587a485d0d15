package oracle.iam.ida.resources;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB_hu extends LoggingResourceBundle
{
  /** the default resource bundle */
  public static final SuperResourceBundle DEFAULT = getDefault();
  
  private static final long serialVersionUID = 1L;

  /** 
   * Gets a string for the given key from the resource bundle in the
   * locale resolved from the current context.
   * @param key the resource bundle key
   * @param params the key parameters
   * @return the localized string
   */
  public static String getLocalizedStringByContextLocale(final String key, final String[] params)
  {
    // Resolved on each call, so each request's own context locale applies.
    final Locale locale   = ContextManager.getResolvedLocale();
    return getLocalizedStringByLocale(locale, key, params);    
  }
  
  /** 
   * Gets a string for the given key from the resource bundle in the
   * specified locale.
   * @param locale the requested locale
   * @param key the resource bundle key
   * @param params the key parameters
   * @return the localized string
   */
  public static String getLocalizedStringByLocale(final Locale locale, final String key, final String[] params)
  {
    // Fixed base name; only the locale argument selects the translation.
    final String resource = "oracle.iam.ida.resources.Logging";
    String localizedStr = null;
    try {
      // A new bundle is built on every call, using the JVM default time zone.
      final SuperResourceBundle bundle = new SuperResourceBundle(resource, locale, TimeZone.getDefault());
      localizedStr = bundle.getString(key, params);
    }
    catch (Exception ex) {
      // Any failure, such as a missing key or bundle, yields the key; a null key yields "null".
      localizedStr = String.valueOf(key);
    }    
    return localizedStr;
  }

  /** 
   * Gets a string for the given key from the resource bundle in the
   * servers default locale.
   * @param key the resource bundle key
   * @param params the key parameters
   * @return the localized string
   */
  public static String getLocalizedStringByServerLocale(final String key, final String[] params)
  {
    // Reads LRB's bundle, not this class's own, and unlike the by-locale lookup lets exceptions
    // reach the caller.
    return LRB.DEFAULT.getString(key, params);
  }
}
