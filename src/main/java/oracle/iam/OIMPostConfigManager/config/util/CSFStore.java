package oracle.iam.OIMPostConfigManager.config.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.OIMPostConfigManager.config.OIMConfigManager;
import oracle.iam.OIMPostConfigManager.config.OIMConfiguration;
import oracle.security.jps.service.credstore.CredentialStore;

/**
 * The domain's credential store, and in it the record of the bootstrap's steps that are done.
 */
public class CSFStore
{

  private static final String POST_CONFIG_MAP = "postConfigTasks";

  private final CredentialStore store;
  private Map<String, String> postConfigTasks = new HashMap<String, String>();

  private CSFStore(CredentialStore store)
  {
    this.store = store;
  }

  /**
   * The credential store of the deployment's domain folder.
   */
  public static CSFStore getCSFStoreInstance()
  {
    return new CSFStore(new CredentialStore(new File(OIMConfiguration.getDomainHome(), "cwallet.properties")));
  }

  /**
   * Loads the record of the bootstrap's steps from the store.
   */
  public void initPostConfigTasks()
    throws IOException
  {
    postConfigTasks = store.getCredentials(POST_CONFIG_MAP);
  }

  public boolean isTaskComplete(String task)
  {
    return OIMConfigManager.COMPLETE.equals(postConfigTasks.get(task));
  }

  public void setTaskComplete(String task)
    throws IOException
  {
    store.setCredential(POST_CONFIG_MAP, task, OIMConfigManager.COMPLETE);
    postConfigTasks.put(task, OIMConfigManager.COMPLETE);
  }
}
