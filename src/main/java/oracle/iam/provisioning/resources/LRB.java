/*
 * Holds the provisioning resources package's Logging messages; DEFAULT loads them once, at class
 * load, in the server's default locale.
 */
package oracle.iam.provisioning.resources;

import oracle.iam.platform.utils.SuperResourceBundle;
import oracle.iam.platform.utils.logging.LoggingResourceBundle;

public final class LRB extends LoggingResourceBundle
{
  /** the default resource bundle */
  public static final SuperResourceBundle DEFAULT = getDefault();

  private static final long serialVersionUID = 1L;
}
