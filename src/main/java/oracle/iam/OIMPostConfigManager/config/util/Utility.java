package oracle.iam.OIMPostConfigManager.config.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Utility
{

  /**
   * Whether the JVM installed at java_path is IBM's, as the IMPLEMENTOR of its release file says.
   * A JVM without a release file is taken as not IBM's.
   */
  public static boolean isJVMVendorIBM(String java_path)
    throws IOException
  {
    File release = new File(java_path, "release");
    if (!release.isFile())
      return false;
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(release))
    {
      properties.load(in);
    }
    return properties.getProperty("IMPLEMENTOR", "").toUpperCase().contains("IBM");
  }
}
