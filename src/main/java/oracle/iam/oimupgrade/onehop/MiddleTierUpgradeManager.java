/*
 * Drives the middle-tier upgrade in stages the caller runs in order. init loads the filtered
 * plugin list into the VO, setEnvDetails supplies the install and domain paths, examine registers
 * features and runs each plugin's examine plus a datasource-target check on config.xml, upgrade
 * runs each plugin's doUpgrade, and report prints a summary. Plugins are loaded by class name and
 * called reflectively with the connection, a parameter map and the logger. The
 * upgrade_feature_state table links the stages: rows start as 'N', turn 'Y' after doUpgrade, and
 * run lists and summaries are read back from it. The inherited alreadyUpgraded flag short-circuits
 * each stage.
 */
package oracle.iam.oimupgrade.onehop;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.logging.UpgradeLogger;
import oracle.iam.oimupgrade.onehop.util.UpgradeProperties;
import oracle.iam.oimupgrade.onehop.vo.BaseVO;
import oracle.iam.oimupgrade.onehop.vo.MidTierUpgradeVO;
import oracle.iam.oimupgrade.standalone.ValidatorUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.FeatureStateManager;
import oracle.iam.oimupgrade.standalone.utils.OfflineUpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeReport;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.upgrade.metadata.CommonPlugins;
import oracle.iam.upgrade.metadata.DomainPatching;
import oracle.iam.upgrade.metadata.FeatureUpgradePlugins;
import oracle.iam.upgrade.metadata.Param;
import oracle.iam.upgrade.metadata.Params;
import oracle.iam.upgrade.metadata.Plugin;
import oracle.iam.upgrade.metadata.Plugins;
import oracle.iam.upgrade.metadata.ReleaseSpecificPlugins;
import oracle.iam.upgrade.metadata.SchemaVersion;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Inherits alreadyUpgraded, upgradeMode and the connection, VO, property and metadata accessors
 * from UpgradeManager. Most methods here return true for success; validateInputsForOIMUpgrade is
 * the exception and returns true when input is invalid.
 */
public class MiddleTierUpgradeManager extends UpgradeManager {

   /**
    * Reset to false at the start of each examine that has an upgrade path, and set to true only
    * once every feature examine has passed. For that path, examine returns this flag unless the
    * datasource check fails first.
    */
   boolean preReqmet = false;
   /**
    * Features to run in this invocation, rebuilt from scratch by populatePluginListToExecute.
    * examine and upgrade iterate it in metadata order, and upgrade builds it only if it is still
    * null.
    */
   private List<Plugin> executePluginList;
   /**
    * Name of the public method looked up on each plugin class with parameters (Connection, Map,
    * Logger) during examine. It must return a Boolean true for the feature to pass.
    */
   private String METHOD_NAME_EXAMINE = "examine";
   /**
    * Counterpart looked up during upgrade. Its return value is ignored, and a normal return is
    * what marks the feature upgraded.
    */
   private String METHOD_NAME_DO_UPGRADE = "doUpgrade";
   /**
    * Created lazily on the manager's connection by checkFeatureUpgradeStatus or upgrade, then
    * reused. upgradeFeature relies on it already being set.
    */
   private FeatureStateManager fsm;
   /**
    * Parameter source for every query, path and plugin call here. It is loaded in init and
    * reloaded in examine.
    */
   private UpgradeProperties upgProperties = null;
   /**
    * Offline-mode features that validateMTOfflineStatus found not upgraded. Each call appends to
    * it and nothing removes entries; the offline summary prints them.
    */
   private ArrayList<Plugin> failedPlugins = new ArrayList<Plugin>();
   /**
    * Set from the last FeatureUpgradePlugins entry in the middle-tier metadata.
    * getMTUpgradePluginListForUpgradePath reads its common and release-specific groups.
    */
   FeatureUpgradePlugins featureupgradeplugins = null;
   private CommonPlugins commonplugins = null;
   /**
    * Plugins already filtered for this server type, running mode and upgrade path. It is computed
    * in populateMidTierVO and re-read from the VO in examine; registration, run-list building and
    * the summary all walk it.
    */
   private List<Plugin> metadataXMlpluginList;
   /**
    * Name of the domain-change metadata file taken from the DomainPatching entry and copied onto
    * the VO.
    */
   private String domainChangeMetadatafile = "";
   /**
    * Set in populateMidTierVO. It carries the upgrade path, the filtered plugin list and the
    * expected schema versions. examine, upgrade and report dereference it once alreadyUpgraded is
    * false.
    */
   private MidTierUpgradeVO midTierUpgradeVO = null;
   /**
    * Enabled, server-matching plugins whose mode is offline, gathered by getUpgradeFeatureList
    * from both common and release-specific groups whatever the current mode or exclude list. It
    * grows on each filtering call, and validateMTOfflineStatus checks every entry for a 'Y' row.
    */
   List<Plugin> offlinePluginList = new ArrayList<Plugin>();
   /**
    * Install and domain locations supplied through setEnvDetails. The config.xml and
    * modules-directory lookups build their paths from these.
    */
   private String mwHome;
   private String wlsHome;
   private String domainHome;
   
   
   /**
    * Only records the mode in the inherited upgradeMode field; every other piece of state is
    * loaded by init.
    */
   public MiddleTierUpgradeManager(UpgradeManagerFactory.UpgradeMode upgMode) {
      this.upgradeMode = upgMode;
   }

   /**
    * Runs the base init first, then loads the properties. Unless the base init failed or set
    * alreadyUpgraded, it fills the middle-tier VO. populateMidTierVO returns true whenever it
    * returns, so in practice the result equals the base init's result. An already-upgraded run
    * skips VO loading and still reports success.
    */
   public boolean init(Connection conn, Map<String, String> pMap, Logger logger,
         Object pluginObj) throws OIMUpgradeException {
      boolean isMTVOInitializationSuccessful = false; 
      
	  boolean isBaseIntializationSuccessFul = super.init(conn, pMap, logger, pluginObj);
	  upgProperties = getUpgradeProperties();
	  
	  if(isBaseIntializationSuccessFul && !alreadyUpgraded) {
		  isMTVOInitializationSuccessful = populateMidTierVO(getUpgradeVO());
	  }else {
		  isMTVOInitializationSuccessful = true;
	  }
	  
      return isBaseIntializationSuccessFul && isMTVOInitializationSuccessful;
      
   }

   /**
    * Has side effects beyond checking: it inserts missing feature rows and may set
    * alreadyUpgraded. It returns true when already upgraded, when the VO has no path, or when
    * every registered feature is already upgraded. It returns false on the first failing feature
    * examine, a database error, or a datasource-target problem; otherwise it returns preReqmet.
    */
   public boolean examine() {
	   UpgradeLogger.info("MiddleTierUpgradeManager.examine - Entering into the method examine...");
	   if(alreadyUpgraded) {
		   UpgradeLogger.info("MiddleTierUpgradeManager.examine - Already Upgraded. returning true...");		   
		   return true;
	   }
	   
      UpgradePath path = this.midTierUpgradeVO.getUpgPath();
      if (path != null) {
    	  UpgradeLogger.info("MiddleTierUpgradeManager.examine - Starting examine : "+path);
    	  preReqmet = false;
         try {
            // Reloaded so registration, the run-list query and the plugin examines all see the
            // current map. A failure ends examine with false before any database writes.
            this.upgProperties = getUpgradeProperties();
         } catch (Exception e) {
        	 UpgradeLogger.severe("MiddleTierUpgradeManager.examine - Failed to get upgProperties : "+e.getMessage(), e);
        	 return false;
         }

         // Uses the list stored on the VO by populateMidTierVO, so init must have completed that
         // step.
         metadataXMlpluginList = this.midTierUpgradeVO.getFilteredPluginList();
         UpgradeLogger.info("MiddleTierUpgradeManager.examine - got metadataXMlpluginList");

           		try {
           			// Inserts rows for metadata plugins not yet recorded for the source version.
           			// true means none were missing, and only then is the already-upgraded shortcut
           			// below tried.
           			boolean isAllFeaturesAlreadyRegistered = registerPluginInDB();
           			UpgradeLogger.info("MiddleTierUpgradeManager.examine - isAllFeaturesAlreadyRegistered : "+isAllFeaturesAlreadyRegistered);
           			
           			// Must follow registration so that freshly inserted 'N' rows are picked up
           			// into executePluginList.
           			populatePluginListToExecute();
           			UpgradeLogger.info("MiddleTierUpgradeManager.examine - finished isAllFeaturesAlreadyRegistered");
           			
           			// Stays true when executePluginList is empty, so a fully registered install
           			// with nothing left to run is treated as already upgraded.
           			boolean isAllFeaturesAlreadyUpgraded = true;
           			if(isAllFeaturesAlreadyRegistered) {
               			//check the upgrade status of each feature to execute
               			for (Plugin plugin : executePluginList) {
               				UpgradeLogger.info("MiddleTierUpgradeManager.examine - checkFeatureUpgradeStatus : "+plugin);
               				boolean isFeatureAlreadyUpgraded = checkFeatureUpgradeStatus(plugin);
               				UpgradeLogger.info("MiddleTierUpgradeManager.examine - isFeatureAlreadyUpgraded : "+isFeatureAlreadyUpgraded);
               				
               				if(!isFeatureAlreadyUpgraded) {
               					isAllFeaturesAlreadyUpgraded = false;
               				}
               			}
               			
               			// Setting the inherited flag makes later upgrade and report calls return
               			// true without doing any work.
               			if(isAllFeaturesAlreadyUpgraded) {
               				alreadyUpgraded = true;
               				UpgradeLogger.info("MiddleTierUpgradeManager.examine - isAllFeaturesAlreadyUpgraded : "+isAllFeaturesAlreadyUpgraded);
               				return true;
               			}
           			}
               		boolean isExaminePassed;
           			boolean isAnyFeatureExamineFailed = false;
                	// Plugins are examined in run-list order. The first failure returns at once,
                	// so later plugins are not examined and the datasource check is skipped.
                	for (Plugin plugin : executePluginList) {
                		UpgradeLogger.info("Calling examine for feature :: " + plugin.getFeatureID());
                     isExaminePassed = examineFeature(plugin);
                     UpgradeLogger.info("examined the feature - "+plugin.getFeatureID()+" : "+isExaminePassed);
                     
                     if(!isExaminePassed) {
                		isAnyFeatureExamineFailed = true;
                        System.out.println("\n************************************************************************************");
                        System.out.println("\n\n OIM MT Upgrade Prerequisite Failed ." + "Examine for feature " + plugin.getFeatureID()
                           + " failed.");
                        System.out.println("\n\n************************************************************************************");
                        UpgradeLogger.severe("\n************************************************************************************");
                        UpgradeLogger.severe("\n\n OIM MT Upgrade Prerequisite Failed ." + "Examine for feature " + plugin.getFeatureID()
                              + " failed.");  
                        UpgradeLogger.severe("\n\n************************************************************************************");
                        // preReqmet was reset to false above, so this returns false.
                        return preReqmet;
                     }
                  }
                	
                	//if all the features are examined successfully.
               		preReqmet = !isAnyFeatureExamineFailed;
         } catch (OIMUpgradeException e) {
        	 UpgradeLogger.severe("MiddleTierUpgradeManager.examine - Error occured in isAnyFeatureExamineFailed() : " + e.getLocalizedMessage(), e);
        	 return false;
         }

         try {
                    // Runs only after every feature examine has passed. A non-empty message means
                    // the datasource targets in config.xml are incomplete and fails examine; null
                    // means both the admin and the managed-server targets were found.
                    String erroMessage = checkTargetsForLocalSvcTblDataSource();

                    UpgradeLogger.info("MiddleTierUpgradeManager.examine(). LocalSvcTblDataSource erroMessage: " + erroMessage);
                    if(erroMessage != null && !erroMessage.isEmpty()) {
                       UpgradeLogger.severe(erroMessage);
                       return false;
                    }
         } catch (Exception e) {
            	 UpgradeLogger.severe("MiddleTierUpgradeManager.examine - Error occured in checkMatchingJARInConfig(): " + e.getLocalizedMessage(), e);
            	 return false;
         }
                
        UpgradeLogger.info("Exiting from the method examine... : " + preReqmet);
        return preReqmet;

      }
      // No upgrade path in the VO means there is nothing to examine.
      return true;
   }
   
   
   /**
    * Returns the first file name in mwHome/oracle_common/modules that starts with the given
    * prefix, or an empty string when none matches. For example, prefix "foo_" with a file
    * "foo_1.2.jar" yields "foo_1.2.jar". The directory listing order decides which of several
    * matches wins. If the directory is missing, list() yields null, the loop throws, and the
    * caller gets OIMUpgradeException.
    */
   private String getCompleteJARName(String jarName) throws Exception {
	   String JARName = "";
	   try {
		   File oracleCommonPath = new File(
			         getMwHome() + File.separator + "oracle_common" + File.separator + "modules");
	       UpgradeLogger.info(" Inside getCompleteJARName() Oracle_common path: " + oracleCommonPath.toString());
	       String[] fileNames = oracleCommonPath.list();
	       for (String fileName : fileNames) {
	    	   if(fileName.startsWith(jarName)) {
	    		   JARName = fileName;
	    		   UpgradeLogger.info(" Inside getCompleteJARName(). The JAR " + JARName + " is found at " + oracleCommonPath.toString());
	    		   break;
	    	   }		   
	       }
	   }catch (Exception ex) {
		      UpgradeLogger.severe(
		              "MiddleTierUpgradeManager.getCompleteJARName - An error occured duing upgrade : " + ex.getLocalizedMessage());
		         ex.printStackTrace();
		         throw new OIMUpgradeException("An error occured duing upgrade.");
	   }
	   
	   return JARName;
   }
   
   
   /**
    * Scans the library elements in the domain config.xml whose name starts with searchJARName. It
    * cuts each source-path from the first occurrence of searchJARName to the end and compares
    * that, ignoring case, with jarNameWithVersion. For example, source-path
    * "/m/modules/foo_1.2.jar" with search "foo_" gives "foo_1.2.jar", which matches "FOO_1.2.JAR".
    * It stops at the first match and returns false if none matches.
    */
   private boolean checkMatchingJARInConfig(String jarNameWithVersion, String searchJARName) throws Exception {
	   boolean matchFound = false;
       File file = new File(getDomainHome() + File.separator + "config" + File.separator + "config.xml");
       UpgradeLogger.info(" Inside checkMatchingJARInConfig() Domain config file path: " + file.toString());
       UpgradeLogger.info(" Inside checkMatchingJARInConfig() JAR to search for " + jarNameWithVersion + " using the pattern :" + searchJARName);
       
       try {	   
    	   DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    	   // do not resolve external entities
    	   dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	   dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	   DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    	   // A missing or malformed config.xml throws here and is rethrown below as
    	   // OIMUpgradeException.
    	   Document doc = dBuilder.parse(file);
    	   NodeList libList = doc.getElementsByTagName("library");
           if (libList != null) {

             for (int index = 0; index < libList.getLength(); index++) {

            	Node nNode = libList.item(index);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                   Element eElement = (Element) nNode;
                   // Expects each library to have a name child; without one, item(0) is null and
                   // the resulting exception is wrapped like any other failure.
                   String jarName = eElement.getElementsByTagName("name").item(0).getTextContent();

                   if (jarName != null && !jarName.isEmpty()) {
            	       if(jarName.startsWith(searchJARName)) {

            	    	   String nameWithCompletePath = eElement.getElementsByTagName("source-path").item(0).getTextContent();
            	    	   UpgradeLogger.info(" Inside checkMatchingJARInConfig(). nameWithCompletePath=" + nameWithCompletePath + ", searchJARName=" + searchJARName);

            	    	   // If the source-path does not contain searchJARName, indexOf returns -1
            	    	   // and substring throws, which also ends up as OIMUpgradeException.
            	    	   String name = nameWithCompletePath.substring(nameWithCompletePath.indexOf(searchJARName), nameWithCompletePath.length() ); 
            	    	   UpgradeLogger.info(" Inside checkMatchingJARInConfig(). name=" + name);
            	    	   
            	    	   if(name != null && !name.isEmpty()) {
            	    		   
            	    		   if(name.equalsIgnoreCase(jarNameWithVersion)) {
        	    				   UpgradeLogger.info(" Inside checkMatchingJARInConfig(). The JAR " + name + " is found in config.xml file. ");
        	                	   matchFound = true;
        	                	   break;
        	    			   }
            	    	   }        	    	   
            	       }         	    	  
                   }
                }
             }
           }
          
       }catch (Exception e) {
           UpgradeLogger.severe(
                   "MiddleTierUpgradeManager.checkMatchingJARInConfig - An error occured duing upgrade : " + e.getLocalizedMessage(), e);
           e.printStackTrace();
           throw new OIMUpgradeException(e);
       }
       
       return matchFound;
   }
   
   
   /**
    * Finds the first jdbc-system-resource named LocalSvcTblDataSource (case-insensitive) in
    * config.xml and judges its target list. It returns null when the targets include exactly
    * "AdminServer" plus some entry containing "oim" or "OIM"; otherwise it returns a message that
    * examine treats as failure. Read and parse errors are rethrown as OIMUpgradeException.
    */
   private String checkTargetsForLocalSvcTblDataSource() throws Exception {
	   UpgradeLogger.info("Started checkTargetsForLocalSvcTblDataSource()..");
	   String errorMessage = null;
	   
	   File file = new File(getDomainHome() + File.separator + "config" + File.separator + "config.xml");
       UpgradeLogger.info(" Inside checkTargetsForLocalSvcTblDataSource() Domain config file path: " + file.toString());
       
       try {	   
    	   DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    	   // do not resolve external entities
    	   dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	   dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	   DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    	   Document doc = dBuilder.parse(file);
    	   NodeList nodes = doc.getElementsByTagName("jdbc-system-resource");
    	   
    	   // Stays null when no datasource of that name exists, which leads to the not-targeted
    	   // message further down.
    	   String targetName = null;
    	   for (int i = 0; i < nodes.getLength(); i++) 
	       {
	             Node node = nodes.item(i); 
	             if (node.getNodeType() != Node.ELEMENT_NODE) {
		    		 continue;
		    	 }
	             
	             Element element = (Element) node;
	             if (element == null) {
		    		 continue;
	    	     }
	             
	             // getValue gives null for a resource without a name tag, so such resources are
	             // skipped.
	             String DSName = getValue("name", element);
	             if(DSName != null && DSName.equalsIgnoreCase("LocalSvcTblDataSource")) {
	            	 targetName = getValue("target", element);
		    		 break;
	            }
	     }
    	    
    	   UpgradeLogger.info("Current Target names for LocalSvcTblDataSource :" + targetName);
    	   String commonMessage = "For OIG bootstrap processing, this datasource must be targeted to both Admin server and OIM managed server/cluster. "
    	   		+ "We can safely proceed ahead with current Upgrade assistant invocation for Configuration upgrade. "
    	   		+ "But after starting the Admin Server and prior to starting the OIM managed server for bootstrap, customer needs to access the Weblogic console (http://<ADMIN_HOST>:<ADMIN_PORT>/console) and needs to update the targets of this data source as guided in below link: "
    	   		+ "https://docs.oracle.com/middleware/12213/wls/WLACH/taskhelp/jdbc/jdbc_datasources/TargetAndDeployDataSources.html";
    	   
    	   // Targets are one comma-separated string; for example, "AdminServer,oim_cluster1"
    	   // splits into two entries.
    	   if(targetName != null && !targetName.isEmpty()) {
    		   
     		   StringTokenizer st = new StringTokenizer(targetName,",");                      
     		   ArrayList<String> targetList = new ArrayList<String>();
     		   while(st.hasMoreTokens())
     		   {
     			   targetList.add(st.nextToken());
     		   }
    		   
    		   // A single target always produces a message, even when it is AdminServer, because
    		   // both server kinds are required.
    		   if(targetList.size() == 1) {
    			   String target = targetList.get(0); 
    			   
    			   if(target != null) {
    				   errorMessage = "The Datasource named as LocalSvcTblDataSource is currently pointing to the server " + target + " only. " + commonMessage;				   
    			   }
    			   
    		   }else if(targetList.size() > 1) {
    			   // AdminServer must match exactly, including case; "adminserver" would not
    			   // count.
    			   boolean adminServerFound = targetList.contains("AdminServer");//exact match on the admin server target
    			   boolean oimServerFound = false;
    			   
    			   // Managed-server detection is a substring test on two spellings only:
    			   // "oim_server1" and "OIM_CLUSTER" count, "Oim1" does not. With
    			   // "AdminServer,oim_cluster1" both flags are true and no message is set.
    			   for(String target: targetList) {
    				   if(target != null && (target.contains("oim") || target.contains("OIM"))) {
            			   oimServerFound = true;
            			   break;
            		   }
    			   }
    			   
    			   UpgradeLogger.info("Inside checkTargetsForLocalSvcTblDataSource() adminServerFound=" + adminServerFound);
    			   UpgradeLogger.info("Inside checkTargetsForLocalSvcTblDataSource() oimServerFound=" + oimServerFound);
    			   
    			   if(adminServerFound && !oimServerFound) {
    				   errorMessage = "The Datasource named as LocalSvcTblDataSource is currently pointing to AdminServer only. " + commonMessage;				   
    			   }else if(oimServerFound && !adminServerFound) {
    				   errorMessage = "The Datasource named as oimLocalSvcTblDataSource is currently pointing to OIM managed server/cluster only. " + commonMessage;	
    			   }else if(!oimServerFound && !adminServerFound) {
    				   errorMessage = "The Datasource named as LocalSvcTblDataSource is not pointing to the Admin server and OIM managed server/cluster. " + commonMessage;
    			   }
    		   }
    	             		    		 
    	   }else {
    		   // Covers both a missing datasource and an empty target value.
    		   errorMessage = "The Datasource named as LocalSvcTblDataSource is not pointing to the Admin server and OIM managed server/cluster. " + commonMessage;
    	   }      	   
		       
       }catch (Exception e) {
           UpgradeLogger.severe(
                   "MiddleTierUpgradeManager.checkTargetsForLocalSvcTblDataSource - An error occured duing upgrade : " + e.getLocalizedMessage(), e);
           e.printStackTrace();
           throw new OIMUpgradeException(e);
       }
       
       UpgradeLogger.info("Completed checkTargetsForLocalSvcTblDataSource()..");       
       return errorMessage;       
   }
   
   
   /**
    * Searches all descendants, not just direct children, takes the first element with the tag, and
    * reads only its first child node. Text split by a comment would therefore be cut short, and an
    * element with no children gives null. For example, <target>A,B</target> returns "A,B".
    */
   private static String getValue(String tag, Element element) {
	      String value = null;
	      //Returns null if the tag is missing and NODATA if its first child has no value
	      if(null != element.getElementsByTagName(tag).item(0)) {
	    	  NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		      if(nodes != null && nodes.getLength() > 0 ) {
		    	  Node node = nodes.item(0);
		
				    if(null == node.getNodeValue()) { 
				    	value = "NODATA";
				    } else {
				    	value = node.getNodeValue();
				    }
		      }
	      }
	      return value;
  }
   
   
   /**
    * Must be called before examine. Otherwise the config.xml path is built from null, as
    * "null/config/config.xml", and parsing fails.
    */
   public void setEnvDetails(String mwHome, String wlsHome, String domainHome) {
   	this.mwHome = mwHome;
   	this.wlsHome = wlsHome;
   	this.domainHome = domainHome;
   }
   
   public String getMwHome() {
   	return mwHome;
   }
   
   public String getWlsHome() {
   	return wlsHome;
   }
   
   public String getDomainHome() {
   	return domainHome;
   }

   
   /**
    * Reads schema_version_registry rows for the two owners named in the parameter map. It returns
    * false as soon as a row's version differs from the version the VO expects for that owner, and
    * true if all rows match or there are none. A null owner or version in a row throws and is
    * rethrown as OIMUpgradeException; the statement and result set are closed in every case.
    */
   private boolean isPSAExecuted(Connection oimConn) throws Exception {
      UpgradeLogger.info("MiddleTierUpgradeManager.isPSAExecuted - Entering into the method isPSAExecuted...");
      String query =
         "select upgraded,version,owner from schema_version_registry where owner=? or owner=?";
      String upgraded = null;
      String version = null;
      String owner = null;
      PreparedStatement preparedStatement = null;
      ResultSet res = null;
      boolean ispsaexecuted = true;
      try {
         preparedStatement = oimConn.prepareStatement(query);
         preparedStatement.setString(1, upgProperties.getParamMap().get("OIMSchemaOwner"));
         preparedStatement.setString(2, upgProperties.getParamMap().get("MDSSchemaOwner"));
         res = preparedStatement.executeQuery();
         while (res.next()) {
            owner = res.getString("OWNER");
            version = res.getString("VERSION");
            upgraded = res.getString("upgraded");

            // If both parameter entries name the same owner, this first branch always wins and the
            // MDS version is never compared.
            if (owner.equals(upgProperties.getParamMap().get("OIMSchemaOwner"))) {
               System.out.println("Checking Status of OIM schema ");
               // A null expected version from the VO makes every row for that owner count as a
               // mismatch.
               if(!version.equals(midTierUpgradeVO.getOimSchemaVersion())) {
            	   System.out.println("Checking version of OIM schema");
                   ispsaexecuted = false;
                   break;
               }             	   
                             
            } else if (owner.equals(upgProperties.getParamMap().get("MDSSchemaOwner"))) {
               System.out.println("Checking status of OIM MDS Schema");
               if(!version.equals(midTierUpgradeVO.getMdsSchemaVersion())) {
            	   System.out.println("Checking verison of OIM MDS Schema");
                   ispsaexecuted = false;
                   break;
               }            	                             
            }
         }
      } catch (Exception e) {
         UpgradeLogger.severe("MiddleTierUpgradeManager.isPSAExecuted - An error occured duing upgrade : " + e.getLocalizedMessage(), e);
         e.printStackTrace();
         throw new OIMUpgradeException("An error occured duing upgrade.");
      } finally {
         UpgradeUtil.closeResultSetandPreparedStatement(preparedStatement, res);
      }
      UpgradeLogger.info(
         "MiddleTierUpgradeManager.isPSAExecuted - Exiting from the method isPSAExecuted...with retVal as " +
            ispsaexecuted);
      return ispsaexecuted;
   }

/**
 * Runs doUpgrade for each feature in executePluginList, in order, after making sure fsm exists and
 * the report directory is created. It returns true when already upgraded, when the VO has no path,
 * or after all features run. Any feature failure throws OIMUpgradeException at once: later
 * features are left unrun, while earlier ones keep their 'Y' state.
 */
public boolean upgrade() throws OIMUpgradeException {
	if (alreadyUpgraded) {
		UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Already upgraded");
		return true;
	}

	// If examine was not called, the run list is built here.
	if (null == executePluginList) {
		// Built from the database state, so a feature already marked 'Y' is not run again unless
		// its plugin is forced.
		populatePluginListToExecute();
	}

	UpgradePath path = midTierUpgradeVO.getUpgPath();
	if (path != null) {
		UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Entering into the method doUpgrade... : " + path);
		try {
				try {
					if (null == fsm) {
						fsm = new FeatureStateManager(getConnection(), UpgradeLogger.logger);
					}
				} catch (Exception e) {
					System.out.println(
							"MiddleTierUpgradeManager.upgrade - An error occured duing upgrade : " + e.getMessage());
					UpgradeLogger.severe("MiddleTierUpgradeManager.upgrade - An error occured duing upgrade : "
							+ e.getMessage(), e);
					throw new OIMUpgradeException("An error occured duing upgrade. " + e.getMessage(), e);
				}

	            // reportDir must be in the parameter map; a null value makes the File constructor
	            // throw, which is reported as an upgrade error.
	            File repDir = new File(upgProperties.getParamMap().get("reportDir"));
	            if (!(repDir).exists()) {
	               repDir.mkdirs();
	            }
	            for (Plugin plugin : executePluginList) {
	            	UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Calling upgrade for feature :: " + plugin.getFeatureID());
					upgradeFeature(plugin);
				}
			} catch (Exception e) {
				System.out.println("MiddleTierUpgradeManager.upgrade - An error occured duing upgrade : " + e.getMessage());
				UpgradeLogger.severe("MiddleTierUpgradeManager.upgrade - An error occured duing upgrade : " + e.getMessage(), e);
				e.printStackTrace();
				throw new OIMUpgradeException(e);
			}
		UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Exiting from the method doUpgrade... " + true);
		return true;
	}
	UpgradeLogger.info("MiddleTierUpgradeManager.upgrade - Upgrade not required ... " + true);
	return true;
}

	/**
	 * Loads the plugin class by name, creates an instance through its no-argument constructor and
	 * invokes public doUpgrade(Connection, Map, Logger). On a normal return it records state
	 * UPGRADED with flag 'Y', start and end timestamps, and the source and target versions. Each
	 * failure is logged and rethrown as a new OIMUpgradeException; for InvocationTargetException,
	 * the plugin's own exception is the one logged.
	 */
	private void upgradeFeature(Plugin plugin) throws OIMUpgradeException {
		UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature - Entering into the method upgradeFeature...");
		String featureID = null;
		String className = null;
		Params otherParams = null;
		try {
			if (null == plugin) {
				UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - Invalid plugin passed as input : null plugin");
				throw new OIMUpgradeException("Invalid plugin passed as input");
			}

			featureID = plugin.getFeatureID();
			className = plugin.getUpgradeClass();
			otherParams = plugin.getParams();
			UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature - upgradeFeature recievd featureID :: " + featureID + ", className :: "
					+ className + ", otherParams :: " + otherParams);
			UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature -  START: INVOCATION" + featureID + ":" + className);

			Class<?> upg;
			upg = Class.forName(className);
			Class<?>[] types = { Connection.class, Map.class, Logger.class };
			Method m = upg.getMethod(METHOD_NAME_DO_UPGRADE, types);
			Object obj = null;
			// The plugin gets a copy of the shared parameters overlaid with its own params. A
			// plugin param with an existing name, such as reportDir, replaces the shared value
			// only in this copy and only for this call.
			Map<String, String> newParamMap = new HashMap<String, String>();
			newParamMap.putAll(this.upgProperties.getParamMap());
			
			if(null != otherParams) {
				List<Param> otherParamList = otherParams.getParam();
				if(null != otherParamList) {					
					for(Param otherParam : otherParamList) {
						newParamMap.put(otherParam.getParamName(), otherParam.getParamValue());
					}
				}
			}
			
			// Class.newInstance needs an accessible no-argument constructor; otherwise
			// InstantiationException or IllegalAccessException is caught below.
			obj = upg.newInstance();
			m.setAccessible(true);
			Object[] params = new Object[3];
			params[0] = getConnection();
			params[1] = newParamMap;
			params[2] = UpgradeLogger.logger;
			System.out.println("MiddleTierUpgradeManager.upgradeFeature - Performing upgrade for " + featureID);
			m.invoke(obj, params);
			// Reached only when doUpgrade returns normally. fsm must already be set, which upgrade
			// ensures before its loop.
			fsm.updateFeatureStatus(featureID, "UPGRADED", "Y", new Timestamp(System.currentTimeMillis()),
					new Timestamp(System.currentTimeMillis()), upgProperties.getParamMap().get("sourceVersion"),upgProperties.getParamMap().get("targetVersion"), null);
			UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature -  END: INVOCATION" + featureID + ":" + className);
		} catch (OIMUpgradeException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - OIMUpgradeException: " + e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch (ClassNotFoundException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - ClassNotFoundException: " + e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			System.out.println("Class " + className + "is not found.");
			throw new OIMUpgradeException("Class " + className + "is not found.");
		} catch (IllegalAccessException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - IllegalAccessException: " + e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch (InvocationTargetException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - InvocationTargetException: " + e.getLocalizedMessage());
			UpgradeLogger.severe(e.getTargetException().getMessage(), e.getTargetException());
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch (InstantiationException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - InstantiationException: " + e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch (NoSuchMethodException e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - NoSuchMethodException: " + e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		} catch (Exception e) {
			UpgradeLogger.severe("MiddleTierUpgradeManager.upgradeFeature - Exception: " + e.getLocalizedMessage());
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("Error while performing upgrade.");
		}
		UpgradeLogger.info("MiddleTierUpgradeManager.upgradeFeature - Exiting from the method upgradeFeature...");
	}

	/**
	 * Builds executePluginList anew from metadataXMlpluginList, keeping metadata order. An enabled
	 * plugin whose force is "true" is always included. Any other enabled plugin is included only
	 * if its feature row has is_feature_upgraded 'N', so a feature with no row or a 'Y' row is
	 * left out unless forced. Errors are logged and passed to UpgradeUtil.customException, and the
	 * statement and result set are closed either way.
	 */
	private void populatePluginListToExecute() throws OIMUpgradeException {
    	UpgradeLogger.info("Entering into the method populatePluginListToExecute...");
    	PreparedStatement ps = null;
        ResultSet rs = null;
    	List<String> featureIdList = new ArrayList<String>();
    	executePluginList = new ArrayList<Plugin>();

        try
          {
            ps =
                    getConnection().prepareStatement("select feature_id from upgrade_feature_state where is_feature_upgraded=?");
            ps.setString(1, "N");
            rs = ps.executeQuery();
            while (rs.next()) {
            	featureIdList.add(rs.getString(1));
            }

            for (Plugin plugin : metadataXMlpluginList) {
            	// force is optional, but enabled is read without a null check, so a plugin lacking
            	// it throws into the catch below.
            	if(plugin.getForce() != null ) {
            		if(plugin.getEnabled().equalsIgnoreCase("true") && plugin.getForce().equalsIgnoreCase("true")) {
                		executePluginList.add(plugin);
                		continue;
                	}
            	}           	
                if(featureIdList.contains(plugin.getFeatureID()) && plugin.getEnabled().equalsIgnoreCase("true")) {
                	executePluginList.add(plugin);
                }
            }

          }
          catch (Exception e)
          {
            UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while populatePluginListToExecute :: " + e.getMessage(), true);
            UpgradeLogger.severe(e.getMessage(), e);
          }
          finally
          {
            UpgradeUtil.closeResultSetandPreparedStatement(ps, rs);
          }
    	
        UpgradeLogger.info("Exiting from the method populatePluginListToExecute... with RetVal as " + executePluginList);        
    }

	/**
	 * Compares the metadata plugins with the feature rows recorded for the current sourceVersion
	 * and inserts the missing ones. It returns true only when nothing was missing. For example,
	 * metadata {A, B, C} with rows for A and C inserts B and returns false.
	 */
	private boolean registerPluginInDB() throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method registerPluginInDB...");
		boolean allFeaturesAlreadyRegistered = false;
		List<String> featureIdList = selectFeatureFromDB();

		List<Plugin> pluginsToBeRegistered = new ArrayList<Plugin>();
		for (Plugin plugin : metadataXMlpluginList) {
			if (!featureIdList.contains(plugin.getFeatureID())) {
				pluginsToBeRegistered.add(plugin);
			}
		}
		
		if(pluginsToBeRegistered.isEmpty()) {
			allFeaturesAlreadyRegistered = true;
		}
		
		for (Plugin plugin : pluginsToBeRegistered) {
			insertFeatureIntoDB(plugin);
		}
		UpgradeLogger.info("Exiting from the method registerPluginInDB...");
		return allFeaturesAlreadyRegistered;
	}

    /**
     * Lists the feature ids whose oim_source_version equals the sourceVersion parameter; rows
     * recorded under other versions are not returned. On an error, the ids collected so far are
     * returned after customException handling.
     */
    private List<String> selectFeatureFromDB() throws OIMUpgradeException {
    	UpgradeLogger.info("Entering into the method selectFeatureFromDB...");
    	PreparedStatement ps = null;
        ResultSet rs = null;
    	List<String> featureIdList = new ArrayList<String>();

        try
          {
            ps =
                    getConnection().prepareStatement("select feature_id from upgrade_feature_state where oim_source_version=?");
            ps.setString(1, upgProperties.getParamMap().get("sourceVersion"));
            rs = ps.executeQuery();
            while (rs.next()) {
            	featureIdList.add(rs.getString(1));
            }

          }
          catch (Exception e)
          {
            UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while selectFeatureFromDB :: " + e.getMessage(), true);
            UpgradeLogger.severe(e.getMessage(), e);
          }
          finally
          {
            UpgradeUtil.closeResultSetandPreparedStatement(ps, rs);
          }
    	
        UpgradeLogger.info("Exiting from the method selectFeatureFromDB... with RetVal as " + featureIdList);        
        return featureIdList;
    }
    
	/**
	 * Checks by feature id alone, across all versions. A feature stored under a different source
	 * version therefore counts as existing and is not inserted again.
	 */
	private boolean ifFeatureExistsinDB(String FEATURE_ID) throws OIMUpgradeException
	  {
	    ResultSet rst = null;
	    PreparedStatement ps = null;
	    try
	    {
	     ps = getConnection().prepareStatement("SELECT FEATURE_ID FROM UPGRADE_FEATURE_STATE WHERE FEATURE_ID=?");
	     ps.setString(1, FEATURE_ID);
	     rst = ps.executeQuery();
	     if (rst.next()) {
	       return true;
	     }
	     return false;
	    }
	    catch (Exception e)
	    {
	      UpgradeLogger.severe(e.getMessage(), e);
	      throw new OIMUpgradeException(e);
	    } finally{
	    	UpgradeUtil.closeResultSetandPreparedStatement(ps, rst);
	    }
	  }
	 
	 /**
	  * Disables the UPG_FEATURE_FK1 constraint on upgrade_feature_state with a plain statement.
	  * SQL errors are rethrown as OIMUpgradeException, while a failure to close the statement is
	  * ignored.
	  */
	 @SuppressWarnings("unused")
	private void disableConstraint() throws OIMUpgradeException{
		 UpgradeLogger.info("Entering into the method disableConstraint()...");
		 String alterTableSQL = "ALTER TABLE upgrade_feature_state DISABLE CONSTRAINT UPG_FEATURE_FK1";
		 Statement ps = null;
		 try {
			ps = getConnection().createStatement();
			ps.execute(alterTableSQL);
		} catch (SQLException e) {
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException(e);
		}finally {
			if(ps != null){
				try {
					ps.close();
				} catch (SQLException e) {
					// ignore
				}
			}
		}
		 UpgradeLogger.info("Exiting from the method disableConstraint...");
	 }
     /**
      * Inserts a row with state 'LOADED' and flag 'N' when no row with that id exists, which makes
      * the feature eligible for the run list. Only these three columns are given values. Any
      * failure, including one in the existence check, is rethrown as OIMUpgradeException.
      */
     private void insertFeatureIntoDB(Plugin plugin) throws OIMUpgradeException {
    UpgradeLogger.info("Entering into the method insertFeatureIntoDB...");
    PreparedStatement ps = null;

    try
      {
    if(!ifFeatureExistsinDB(plugin.getFeatureID())){
            ps =
            
                   getConnection().prepareStatement("insert into upgrade_feature_state(FEATURE_ID, FEATURE_UPGRADE_STATE, IS_FEATURE_UPGRADED) values(?, 'LOADED', 'N')");
            ps.setString(1, plugin.getFeatureID());
            ps.executeUpdate();
          }
      }catch (Exception e)
        {
          UpgradeLogger.severe(e.getMessage(), e);
          throw new OIMUpgradeException(e);
        } finally{
          if(ps != null){
            try {
          ps.close();
            } catch (SQLException e) {
              // ignore
            }
          }
        }
        UpgradeLogger.info("Exiting from the method insertFeatureIntoDB...");
    }

    /**
     * Delegates to FeatureStateManager.isUpgraded for the feature id, creating fsm on first use;
     * className only appears in the log. Errors become OIMUpgradeException, which ends examine
     * with false.
     */
    private boolean checkFeatureUpgradeStatus(Plugin plugin) throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method checkFeatureUpgradeStatus...");
		boolean isFeatureAlreadyUpgraded = false;
		String featureID = plugin.getFeatureID();
		String className = plugin.getUpgradeClass();

		try {
			if (null == fsm) {
				fsm = new FeatureStateManager(getConnection(), UpgradeLogger.logger);
			}
			isFeatureAlreadyUpgraded = fsm.isUpgraded(featureID);

		} catch (Exception e) {
			UpgradeLogger.severe(e.getMessage(), e);
			throw new OIMUpgradeException("An error occured duing examine. " + e.getMessage(), e);
		}
		
		UpgradeLogger.info(" END: checkFeatureUpgradeStatus() for " + featureID + ":" +className + " :Already upgraded status is " + isFeatureAlreadyUpgraded);
		System.out.println("Dana featureID: "+ featureID + " Dana isFeatureAlreadyUpgraded: "+isFeatureAlreadyUpgraded);
		return isFeatureAlreadyUpgraded;
	}

    /**
     * Uses the same reflective pattern as upgradeFeature but calls examine. The feature passes
     * only when the method returns a Boolean true; a null or non-Boolean result counts as failure.
     * Exceptions, including a missing class or method and anything the plugin throws, are logged
     * and handed to UpgradeUtil.customException; if that returns, the result stays false.
     */
    private boolean examineFeature(Plugin plugin) throws OIMUpgradeException {
        UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature - Entering into the method examineFeature...");
        boolean isExaminePassed = false;
        String featureID = null;
        String className = null;
        Params otherParams = null;
        try {
            if (null == plugin) {
                UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature - Invalid plugin passed as input");
                throw new OIMUpgradeException("Invalid plugin passed as input");
            }
            featureID = plugin.getFeatureID();
            className = plugin.getUpgradeClass();
            otherParams = plugin.getParams();
            UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature - Examine feature recievd featureID :: " + featureID +
                               ", className :: " + className + ", otherParams :: " + otherParams);
            UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature -  START: EXAMINE for " + featureID + ":" + className);


                Class<?> upg;
                upg = Class.forName(className);
                Class<?>[] types = {Connection.class, Map.class, Logger.class };
                Method m = upg.getMethod(METHOD_NAME_EXAMINE, types);
                Object obj = null;
                // As in upgradeFeature, plugin params override the shared ones in this copy only.
                Map<String, String> newParamMap = new HashMap<String, String>();
                newParamMap.putAll(this.upgProperties.getParamMap());
                
                if(null != otherParams) {
                    List<Param> otherParamList = otherParams.getParam();
                    if(null != otherParamList) {
                        for(Param otherParam : otherParamList) {
                            newParamMap.put(otherParam.getParamName(), otherParam.getParamValue());
                        }
                    }
                }
                
                obj = upg.newInstance();
                m.setAccessible(true);
                Object[] params = new Object[3];
                params[0] = getConnection();
                params[1] = newParamMap;
                params[2] = UpgradeLogger.logger;
                System.out.println("MiddleTierUpgradeManager.examineFeature - Performing examine for " + featureID);
                Object returnValObj = m.invoke(obj,params);
                if(returnValObj instanceof Boolean) {
                       isExaminePassed = ((Boolean)returnValObj).booleanValue();
                }
                UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature -  END: EXAMINE for " + featureID + ":" + className + " :Examine passed is " + isExaminePassed);
                
        } catch (Exception e) {
                UpgradeLogger.severe("MiddleTierUpgradeManager.examineFeature - "+e.getMessage(), e);
                UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while examineFeature for class " + className + " :: " + e.getMessage(), true);
        }

        UpgradeLogger.info("MiddleTierUpgradeManager.examineFeature - Exiting from the method examineFeature... with RetVal as " + isExaminePassed);
        return isExaminePassed;
}


    /**
     * For serverType WLS with WeblogicServerDirectory set, checks four jar files under
     * server/lib/mbeantypes and returns true if any exists, printing a message that names the ones
     * found. For example, with only OIMAuthenticator.jar and oimsigmbean.jar present the message
     * starts "Please Delete the JARS OIMAuthenticator.jar ,oimsigmbean.jar " and is followed by
     * the location text. It returns false for other server types or when the directory parameter
     * is missing.
     */
    @SuppressWarnings("unused")
	private boolean validateWLSLibraryDirectoriesForOIMUpgrade()  throws Exception{
		UpgradeLogger.info("Entering into the method validateWLSLibraryDirectoriesForOIMUpgrade...");
		boolean isFileExist = false;
		String oimauthenticatorJarPath=null;
		String oimsigmbeanJarPath=null;
		String oimsignaturembeanJarPath=null;
		String WLSMBeanDirPATH=null;
		String oimMbeanJar=null;
		
		StringBuffer tempJarFoundMsg=new StringBuffer("Please Delete the JARS ");
		
		if("WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))){
			String WLSHOME=upgProperties.getParamMap().get("WeblogicServerDirectory");
			if(null!=WLSHOME){
				oimauthenticatorJarPath=WLSHOME+File.separator+"server/lib/mbeantypes/OIMAuthenticator.jar";
				oimsigmbeanJarPath=WLSHOME+File.separator+"server/lib/mbeantypes/oimsigmbean.jar";
				oimsignaturembeanJarPath=WLSHOME+File.separator+"server/lib/mbeantypes/oimsignaturembean.jar";
				WLSMBeanDirPATH=WLSHOME+File.separator+"server/lib/mbeantypes/";
				oimMbeanJar=WLSHOME+File.separator+"server/lib/mbeantypes/oimmbean.jar";
				
				String tempJarPathFoundMsg="available   in "+WLSMBeanDirPATH+" from all nodes in cluster.";
				tempJarPathFoundMsg=tempJarPathFoundMsg+"before Executing Mid-Tier Upgrade";
				try{
					File oimauthenticatorJarFile = new File(oimauthenticatorJarPath);
					File oimsigmbeanJarFile = new File(oimsigmbeanJarPath);
					File oimsignaturembeanJarFile = new File(oimsignaturembeanJarPath);
					File oimMbeanJarFile = new File(oimMbeanJar);
					if(oimauthenticatorJarFile.isFile()){
						tempJarFoundMsg.append("OIMAuthenticator.jar ,");
					}
					if(oimsigmbeanJarFile.isFile()){
						tempJarFoundMsg.append("oimsigmbean.jar ,");
					}
					if(oimsignaturembeanJarFile.isFile()){
						tempJarFoundMsg.append("oimsignaturembean.jar ,");
					}
					if(oimMbeanJarFile.isFile()){
						tempJarFoundMsg.append("oimmbean.jar ");
					}
					String finalTempJarFoundMsg = tempJarFoundMsg.toString();
					// Only one trailing character is cut. When oimmbean.jar is listed last, the
					// text ends in a space and nothing is removed.
					if(finalTempJarFoundMsg.endsWith(",")){
						finalTempJarFoundMsg = finalTempJarFoundMsg.substring(0,finalTempJarFoundMsg.length()-1);
					}
					boolean checkFileExist = oimauthenticatorJarFile.isFile() || oimsigmbeanJarFile.isFile() || oimsignaturembeanJarFile.isFile() || oimMbeanJarFile.isFile();
					if(checkFileExist){
						isFileExist = true;
						String errMsg=finalTempJarFoundMsg+tempJarPathFoundMsg;
						System.out.println("*******************************************");
						System.out.println(errMsg);
						System.out.println("*******************************************");
						UpgradeLogger.info(errMsg);
					}else{
						isFileExist = false;
						UpgradeLogger.info("In wls Library Directory the jars are not present..." + isFileExist);
					}
				}catch (Exception e)
				{
					UpgradeUtil.customException(ODLLevel.SEVERE, e, "Validation failed while checking presence for OIMAuthenticator.jar,oimsigmbean.jar,oimsignaturembean.jar,oimmbean.jar in  wls Library Directory ::" + e.getMessage(), true);
					UpgradeLogger.severe(e.getMessage(), e);
				}
			
		}
		
		}else{
			isFileExist = false;
			
		}		
		
		UpgradeLogger.info("Exiting from the method validateWLSLibraryDirectoriesForOIMUpgrade...");
		return isFileExist;
	
}
    
	/**
	 * Returns true when the input is invalid. A bad database URL returns true at once; after that
	 * every check runs and each failure sets the flag, so all problems are printed in one pass.
	 * The mode decides the server checks: any mode except offline logs in to the admin and
	 * soaHostMachine servers, while offline mode probes them over HTTP and flags any that answer.
	 */
	private boolean validateInputsForOIMUpgrade() throws Exception {
        UpgradeLogger.info("Entering into the method validateInputsForOIMUpgrade...");
        boolean invalidInput = false;
        
	boolean dbURLFormatValid = validateDBUrlFormat();
	if(!dbURLFormatValid) {
		return true;
	}
      		
		String mtRunningMode=  upgProperties.getParamMap().get("mtRunningMode");
		UpgradeLogger.info("MT running mode :: " + mtRunningMode);
		// A null mode, or any value other than offline (ignoring case), selects the online checks.
		boolean isOnlineValidationNeeded = !("offline".equalsIgnoreCase(mtRunningMode));		
		
         
        
        // The schema checks run in every mode: this one uses jdbcURL and the next uses
        // MDSConnectionString.
        if (!ValidatorUpgradeUtil.validateSchemaDetails(upgProperties.getParamMap().get(
                                                                               "OIMSchemaOwner"),
                                                        upgProperties.getParamMap().get(
                                                                               "OIMSchemaPassword"),
                                                        upgProperties.getParamMap().get("jdbcURL"),
                                                        UpgradeLogger.logger)) {
            invalidInput = true;
            System.out.println("*******************************************");
        }
		
		
        
        
        if(!ValidatorUpgradeUtil.validateSchemaDetails(upgProperties.getParamMap().get(
                            "MDSSchemaOwner"),
         upgProperties.getParamMap().get(
                            "MDSSchemaPassword"),
         upgProperties.getParamMap().get("MDSConnectionString"),
         UpgradeLogger.logger)) {
        	invalidInput = true;
            System.out.println("*******************************************");
        }

        
        // if serverType is not WAS or WLS -- Validate fail
        if (!ValidatorUpgradeUtil.validateServerType(upgProperties.getParamMap().get("serverType"))) {
            invalidInput = true;
            System.out.println("Server type value is not WAS/WLS");
            System.out.println("*******************************************");
            UpgradeLogger.severe("Server type value is not WAS/WLS");
        }

		
         
        
         // Online checks sign in with the supplied admin credentials; a thrown error counts as a
         // failed login.
         if(isOnlineValidationNeeded){
	        // if weblogic server type provided -- check weblogic validations
	        if ("WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))) {
	            boolean retVal = false;
            try {
                
                retVal = ValidatorUpgradeUtil.validateWeblogicDetails(upgProperties.getParamMap().get("adminHostMachine"),
                                                           upgProperties.getParamMap().get("adminport"),
                                                           upgProperties.getParamMap().get("adminUsername"),
                                                           upgProperties.getParamMap().get("adminPassword"),
                                                           upgProperties.getParamMap().get("weblogic_Protocol"),
                                                           UpgradeLogger.logger);
                
                
            } catch (Exception e) {
                UpgradeLogger.severe(e.getMessage(), e);
                retVal = false;
            }

	            UpgradeLogger.info("Weblogic server valiation status is " + retVal);
	            if (!retVal) {
	                invalidInput = true;
	                System.out.println("Not able to connect to the admin server with Provided Information  Host : " +
	                                   upgProperties.getParamMap().get("adminHostMachine") + " , User Name :" +
	                                   upgProperties.getParamMap().get("adminUsername") + " , Port :" +
	                                   upgProperties.getParamMap().get("adminport"));
	                System.out.println("*******************************************");
	                UpgradeLogger.severe("Not able to connect to the admin server with Provided Information Host : " +
	                                     upgProperties.getParamMap().get("adminHostMachine") + " , User Name :" +
	                                     upgProperties.getParamMap().get("adminUsername") + " , Port :" +
	                                     upgProperties.getParamMap().get("adminport"));
	            }
	        }
        
        
        }else{
        	String adminProtocol = "";
        	try{
		        // Maps t3s to https and t3 to http. Any other value leaves the scheme empty, the
		        // URL constructor throws, and the generic catch only logs it without marking the
		        // input invalid; a null protocol ends the same way.
		        if((upgProperties.getParamMap().get("weblogic_Protocol")).equals("t3s")) {
		        	adminProtocol = "https";
		        }else if((upgProperties.getParamMap().get("weblogic_Protocol")).equals("t3")) {
		        	adminProtocol = "http";
		        }
		        	        
		        String adminUrl = adminProtocol+"://"+upgProperties.getParamMap().get("adminHostMachine")+":"+ upgProperties.getParamMap().get("adminport")+"/"+"console";
		
		        URL url = new URL(adminUrl);
		        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		        connection.setRequestMethod("GET");
		        connection.connect();
		        int code = connection.getResponseCode();
		        UpgradeLogger.info("Response code of the object is " + code);
		
		        // A 200 from the console means the admin server is up, which offline mode does not
		        // allow. A ConnectException means it is down, which is the expected outcome.
		        if (code == 200) {
		            invalidInput = true;
		            String errMsg= "Please shutdown the admin server for running Mid-Tier Upgrade in offline mode";
		            System.out.println("*****************************************************************************");
		            System.out.println(errMsg);
		            System.out.println("*****************************************************************************");
		            UpgradeLogger.severe(errMsg);
		        }
        	}catch (ConnectException e) {
		        UpgradeLogger.severe("Admin server is down", e);
	        } catch(Exception ex) {
	        	UpgradeLogger.severe("Unable to communicate with Admin server with the provided information, adminProtocol :"+adminProtocol+" Host : "+upgProperties.getParamMap().get("adminHostMachine") + " Port : " + upgProperties.getParamMap().get("adminport"), ex);
	        }
        }
        if(isOnlineValidationNeeded){
	        // if weblogic server type provided -- check SOA server validations
	        if ("WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))) {
	            boolean retVal = false;
	            try {
	                retVal = ValidatorUpgradeUtil.validateSOAServerDetails(upgProperties.getParamMap().get("soaHostMachine"),
	                                                                       upgProperties.getParamMap().get("soaPortNumber"),
	                                                                       upgProperties.getParamMap().get("SOAUsername"),
	                                                                       upgProperties.getParamMap().get("SOAPassword"),
	                                                                       upgProperties.getParamMap().get("soa_Protocol"),
	                                                                       UpgradeLogger.logger);
	
	            } catch (Exception e) {
	                UpgradeLogger.severe(e.getMessage(), e);
	                retVal = false;
	            }

            UpgradeLogger.info("SOA Server valiation status is " + retVal);
            if (!retVal) {
                invalidInput = true;
                String errMsg =
                    "Not able to establish connection with SOA server with the detail Host : " +
                    upgProperties.getParamMap().get("soaHostMachine") + " , User Name : " +
                    upgProperties.getParamMap().get("SOAUsername") + " , Port :" +
                    upgProperties.getParamMap().get("soaPortNumber");
                System.out.println("*******************************************");
                UpgradeLogger.severe(errMsg);
            }
	        }
        
        }else{
        	String soaProtocol = "";
        	try{
		        if((upgProperties.getParamMap().get("soa_Protocol")).equals("t3s")) {
		        	soaProtocol = "https";
		        }else if((upgProperties.getParamMap().get("soa_Protocol")).equals("t3")) {
		        	soaProtocol = "http";
		        }
		        	        
		        String soaUrl = soaProtocol+"://"+upgProperties.getParamMap().get("soaHostMachine")+":"+ upgProperties.getParamMap().get("soaPortNumber")+"/"+"soa-infra";
		
		        URL url = new URL(soaUrl);
		        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		        connection.setRequestMethod("GET");
		        connection.connect();
		        int code = connection.getResponseCode();
		        UpgradeLogger.info("Response code of the object is " + code);
		
		        // Here only a 401 counts as running; any other code, such as 200 or 404, leaves
		        // the input valid.
		        if (code == 401) {
		            invalidInput = true;
		            String errMsg= "Please shutdown the soa server for running Mid-Tier Upgrade in offline mode";
		            System.out.println("*****************************************************************************");
		            System.out.println(errMsg);
		            System.out.println("*****************************************************************************");
		            UpgradeLogger.severe(errMsg);
		        }
        	}catch (ConnectException e) {
		        UpgradeLogger.severe("Soa server is down", e);
	        } catch(Exception ex) {
	        	UpgradeLogger.severe("Unable to communicate with Soa server with the provided information, soaProtocol :"+soaProtocol+" Host : "+upgProperties.getParamMap().get("soaHostMachine") + " Port : " + upgProperties.getParamMap().get("soaPortNumber"), ex);
	        }
        }
       

        // Existence and writability of domainHome are checked in separate blocks. The write check
        // runs only when the directory exists, so a missing domain yields one message rather than
        // two.
        if ("WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType"))) {
            if (!ValidatorUpgradeUtil.validateDirectory(upgProperties.getParamMap().get("domainHome"))) {
                invalidInput = true;
                System.out.println("Domain is not present at the location :" +
                                   upgProperties.getParamMap().get("domainHome"));
                System.out.println("*******************************************");
                UpgradeLogger.severe("Domain is not present at the location : " +
                                   upgProperties.getParamMap().get("domainHome"));
            }
        }

        
         if ("WLS".equalsIgnoreCase(upgProperties.getParamMap().get("serverType")))
         {
           if (ValidatorUpgradeUtil.validateDirectory(upgProperties.getParamMap().get("domainHome")))
           {
             File f = new File(upgProperties.getParamMap().get("domainHome"));
             if (!f.canWrite()) {
               System.out.println("Domain present at " + upgProperties.getParamMap().get("domainHome") + 
                 "does not have write permissions. Please give write permission on the Domain Directory and run again."
                 );
               UpgradeLogger.severe("Domain present at " + upgProperties.getParamMap().get("domainHome") + 
                 "does not have write permissions. Please give write permission on the Domain Directory and run again."
                 );
               invalidInput = true;
             }
           
           	}
         }
        

       // The format rules live in ValidatorUpgradeUtil; the message only quotes the expected
       // dotted form.
       if(!ValidatorUpgradeUtil.validateTargetVersion(upgProperties.getParamMap().get("targetVersion"))){
			invalidInput = true;
			System.out.println("Target version property is not in correct format like 11.1.2.2.0");	
			System.out.println("*******************************************");
			UpgradeLogger.severe("Target version property is not in correct format like 11.1.2.2.0");
		}
        

        if (invalidInput) {
            System.out.println("Not able to run the Mid-Tier Upgrade Using above data. For more details please refer to the logs located at : " +
                    upgProperties.getParamMap().get("logFileLocation"));
        }
        UpgradeLogger.info("Exiting from the method validateInputsForOIMUpgrade...with retVal as " + invalidInput);
        return invalidInput;
    }

    /**
     * Checks the OIM, MDS and BIP URLs in that order, then the OPSSSchemaConnectString URL only
     * when OfflineUpgradeUtil reports that the listed template is not applied to the domain. It
     * prints and returns false at the first bad URL, so later URLs are not checked; otherwise it
     * returns true.
     */
    private boolean validateDBUrlFormat() {
        boolean isValid = false;
        String invalidMsgString = "is invalid. It should be in the format host:port/ServiceName. Please refer to logs for more details.";
        String decorator = "*****************************************************************************************";
        
        String jdbcURL = upgProperties.getParamMap().get("jdbcURL");
        String oimMDSJDBCUrl = upgProperties.getParamMap().get("MDSJdbcUrl");
        String bipJDBCUrl = upgProperties.getParamMap().get("bipJDBCUrl");
        String oppsJDBCUrl = upgProperties.getParamMap().get("OPSSSchemaConnectString");
        
    	//check oim db url
    	boolean isDBURLFormatValid = validateDBURLFormat(jdbcURL);
		if(!isDBURLFormatValid) {
			System.out.println(decorator);
			System.out.println("OIM DB Url(" + jdbcURL + ") " + invalidMsgString);
			System.out.println(decorator);
			return isValid;
		}
		
    	//check MDS db url
		isDBURLFormatValid = validateDBURLFormat(oimMDSJDBCUrl);
		if(!isDBURLFormatValid) {
			System.out.println(decorator);
			System.out.println("MDS DB Url(" + oimMDSJDBCUrl + ") " + invalidMsgString);
			System.out.println(decorator);
			return isValid;
		}
		
		//check BIP db url
	    isDBURLFormatValid = validateDBURLFormat(bipJDBCUrl);
		if(!isDBURLFormatValid) {
			System.out.println(decorator);
			System.out.println("BIP DB Url(" + bipJDBCUrl + ") " + invalidMsgString);
			System.out.println(decorator);
			return isValid;
		}
		
		//check OPSS db url
		if (!OfflineUpgradeUtil.checkTemplateApplied("oracle.opss_11.1.1.3.0_template.jar", upgProperties.getParamMap().get("domainHome"))){
			isDBURLFormatValid = validateDBURLFormat(oppsJDBCUrl);
			if(!isDBURLFormatValid) {
				System.out.println(decorator);
				System.out.println("OPSS DB Url(" + oppsJDBCUrl + ") " + invalidMsgString);
				System.out.println(decorator);
				return isValid;
			}
		}
		
		return true;
	}

	private boolean validateDBURLFormat(String dbUrl) {
		boolean isValid = false;

		if(null != dbUrl) {
			dbUrl = dbUrl.trim();
			String[] urlPartsArr = dbUrl.split(":");
			if(null != urlPartsArr && urlPartsArr.length == 2) {
				String portServiceNameStr = urlPartsArr[1];
				String[] portServiceNameArr = portServiceNameStr.split("/");
				if(null != portServiceNameArr && portServiceNameArr.length == 2) {
					String portStr = portServiceNameArr[0];
					try {
						@SuppressWarnings("unused")
						int port = Integer.parseInt(portStr);
						isValid = true;
					}catch(NumberFormatException e) {
						UpgradeLogger.severe("Port value in url(host:port/ServiceName) is not a valid number");
						isValid = false;
						return isValid;
					}
				}
			}
		}
		
		if(!isValid) {
			UpgradeLogger.severe("DB URL is not valid as it is not of the format host:port/ServiceName");
		}
		
		return isValid;
	}    
    
    /**
     * Returns true without work when already upgraded or when the VO has no path. Otherwise it
     * writes the report files through UpgradeReport into reportDir, then prints the console
     * summary and returns its result: whether every listed feature that has a state row is marked
     * 'Y'. Any exception is rethrown as OIMUpgradeException.
     */
    public boolean report() throws OIMUpgradeException{
        boolean reportStatus = false;
        
        if(alreadyUpgraded) {
        	UpgradeLogger.info("Already upgraded...");
        	reportStatus = true;
        	return reportStatus;
        }
       
        UpgradePath path = midTierUpgradeVO.getUpgPath();
        if (path != null) {
			UpgradeLogger.info("Entering into the method report...");
			try {
				UpgradeReport upgRep = new UpgradeReport(getConnection(), UpgradeLogger.logger,
						upgProperties.getParamMap().get("reportDir"),
						upgProperties.getParamMap().get("sourceVersion"));
				upgRep.generateSummaryReport(metadataXMlpluginList);
				// Print the summary report to the console and the log.
				reportStatus = generateSummaryReport(getConnection(), upgProperties.getParamMap().get("sourceVersion"));
			} catch (Exception e) {
				throw new OIMUpgradeException(e);
			}
		} else {
			UpgradeLogger.info("Already upgraded...");
			reportStatus = true;
		}
       
        UpgradeLogger.info("Exiting from the method report...");
        return reportStatus;
    }
    
    /**
     * Loads every feature row into a map, then walks metadataXMlpluginList in order and prints the
     * id and flag of each plugin that has a row; any flag other than 'Y' makes the result false.
     * Plugins with no row are neither printed nor counted, and a null connection leaves the result
     * true. The closing advice depends on mtRunningMode, and a mode other than online or offline
     * prints none.
     */
    private boolean generateSummaryReport(Connection conn, String sourceVersion)
            throws Exception
          {
            UpgradeLogger.info("Entering into the method generateSummaryReport...");

            System.out.println("**************************************");
            System.out.println("Summary Report");
            System.out.println("**************************************");
            System.out.println("Feature ID :Upgraded");
            UpgradeLogger.info("**************************************");
            UpgradeLogger.info("Summary Report");
            UpgradeLogger.info("**************************************");
            UpgradeLogger.info("Feature ID :Upgraded");
            ResultSet result=null;
            PreparedStatement ps=null;
            boolean canStartOIMServer = true;
            try {
                String featureID = null;
                String featureStatus = null;
                
                if (null != conn) {
                    ps = conn.prepareStatement("select  FEATURE_ID ,IS_FEATURE_UPGRADED from UPGRADE_FEATURE_STATE");
                    result=ps.executeQuery();
                    Map<String,String> featureStatusMap = new HashMap<String,String>();
                    while(result.next()){                     
                    	featureStatusMap.put(result.getString("FEATURE_ID"), result.getString("IS_FEATURE_UPGRADED"));
                    }

                    for(Plugin plugin: metadataXMlpluginList) {
                    	UpgradeLogger.info("Checking upgrade status for feature :: " + plugin.getFeatureID());
                    	featureID = plugin.getFeatureID();
                        featureStatus = featureStatusMap.get(plugin.getFeatureID());

                        if(null != featureStatus) {
                        	if(!(featureStatus.equals("Y"))){
                        		canStartOIMServer = false;
                        	}
                            System.out.println("**************************************");
                            System.out.println(featureID + ":" + featureStatus);
                            System.out.println("**************************************");  
                            UpgradeLogger.info("**************************************");
                            UpgradeLogger.info(featureID + ":" + featureStatus);
                            UpgradeLogger.info("**************************************");
                        }
                    }
                }

                
            } catch (SQLException e) {
              UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                  "Error occured while executing generateSummaryReport ::" + e.getMessage(), true);
              UpgradeLogger.severe(e.getMessage(), e);
            }
            
            finally
            {
              UpgradeUtil.closeResultSetandPreparedStatement(ps, result);
            }
            
            String mtRunningMode = upgProperties.getParamMap().get("mtRunningMode");
            // Each call appends any offline plugins not yet upgraded to failedPlugins, which is
            // printed below in offline mode.
            boolean statusMTOffline= validateMTOfflineStatus(offlinePluginList);
            if("online".equalsIgnoreCase(mtRunningMode)){
            	if (canStartOIMServer){
                	System.out.println("**************************************");
    		        System.out.println("OIMUpgrade online utility successful. Please follow steps below : ");
    		        System.out.println("1. Start OIM server");
    		        System.out.println("2. Proceed with post upgrade steps as per the documentation");
    		        System.out.println("**************************************");
    		        UpgradeLogger.info("**************************************");
    		        UpgradeLogger.info("OIMUpgrade online utility successful. Please follow steps below : ");
    		        UpgradeLogger.info("1. Start OIM server");
    		        UpgradeLogger.info("2. Proceed with post upgrade steps as per the documentation");
    		        UpgradeLogger.info("**************************************");
                }else{
                	System.out.println("**************************************");
           		 	System.out.println("Upgrade Failed . Please check the logs for further deails.");
                	System.out.println("Please re-run OIMUpgrade online utility after fixing the problem. ");
                	System.out.println("Avoid following any other step before successfully running OIMUpgrade online utility");
                	System.out.println("**************************************");
                	UpgradeLogger.info("**************************************");
           		 	UpgradeLogger.info("Upgrade Failed . Please check the logs for further deails.");
                	UpgradeLogger.info("Please re-run OIMUpgrade online utility  after fixing the problem ");
                	UpgradeLogger.info("Avoid following any other step before successfully running OIMUpgrade online utility");
                	UpgradeLogger.info("**************************************");
                }            	
            }else if ("offline".equalsIgnoreCase(mtRunningMode)){
            	// Success needs every feature row to be 'Y' and every offline plugin to be
            	// upgraded. If offline plugins remain, their ids are printed instead of the
            	// generic failure text, whatever the feature flags say.
            	if (canStartOIMServer && statusMTOffline){
                	System.out.println("**************************************");
    		        System.out.println("OIMUpgrade offline utility successful. Please follow steps below : ");
    		        System.out.println("1. All manual changes (those not done via weblogic templates) to domain files are overwritten."
    		        		+ "\nPlease reapply ALL such customizations before any further actions"
    		        		+ "\nFor example, ADMIN URL or other parameters in startManagedWeblogic.sh; JVM parameters, SSL parameters etc in setDomainEnv.sh ; and other such files."
    		        		+ "\nBackup of domain config can be found in : " + upgProperties.getParamMap().get("loggingDirectory") + "/OIMUpgrade_backup/");
    		        System.out.println("2. Pack the domain and unpack on other nodes");
    		        System.out.println("3. If starting SOA server before online upgarde on any other node than this, copy $DOMAIN/soa/autodeploy from current node to the node on which SOA server will be started");
    		        System.out.println("4. Start Admin and SOA server");
    		        System.out.println("**************************************");
    		        UpgradeLogger.info("**************************************");
    		        UpgradeLogger.info("OIMUpgrade offline utility successful. Please follow steps below : ");
    		        UpgradeLogger.info("1. All manual changes (those not done via weblogic templates) to domain files are overwritten."
            		+ "\nPlease reapply ALL such customizations before any further actions"
            		+ "\nFor example, ADMIN URL or other parameters in startManagedWeblogic.sh; JVM parameters, SSL parameters etc in setDomainEnv.sh ; and other such files."
            		+ "\nBackup of domain config can be found in : " + upgProperties.getParamMap().get("loggingDirectory") + "/OIMUpgrade_backup/");
    		        UpgradeLogger.info("2. Pack the domain and unpack on other nodes");
    		        UpgradeLogger.info("3. If starting SOA server before online upgarde on any other node than this, copy $DOMAIN/soa/autodeploy from current node to the node on which SOA server will be started");
    		        UpgradeLogger.info("4. Start Admin and SOA server");
    		        UpgradeLogger.info("**************************************");
                }else if(!statusMTOffline){
                	System.out.println("----------------------------------------------------------------------------------------------------");
                	System.out.println("Follwoing plugins are yet not upgraded, please Check logs and re-run MToffline or disable these plugins in  UpgradeMetadata.xml ");
                	System.out.println("----------------------------------------------------------------------------------------------------");
                	System.out.println("Feature_ID : List");
                	for (Plugin plugin: failedPlugins){
                		System.out.println(plugin.getFeatureID());
                	}
                }else{
                	System.out.println("**************************************");
           		 	System.out.println("Upgrade Failed . Please check the logs for further deails.");
                	System.out.println("Please re-run OIMUpgrade offline utility after fixing the problem. ");
                	System.out.println("Avoid following any other step before successfully running OIMUpgrade offline utility");
                	System.out.println("**************************************");
                	UpgradeLogger.info("**************************************");
           		 	UpgradeLogger.info("Upgrade Failed . Please check the logs for further deails.");
                	UpgradeLogger.info("Please re-run OIMUpgrade offline utility  after fixing the problem ");
                	UpgradeLogger.info("Avoid following any other step before successfully running OIMUpgrade offline utility");
                	UpgradeLogger.info("**************************************");
                }            	
            }        	
		      
            
            UpgradeLogger.info("Exiting from the method generateSummaryReport...");
            return canStartOIMServer;
        }    
       

    /**
     * Returns false without checking anything.
     */
    public boolean validate() {
        return false;
    }

    /**
     * Returns false without consulting the alreadyUpgraded field that examine may set.
     */
    public boolean isAlreadyUpgraded() {
        return false;
    }

	
	/**
	 * Scans the middle-tier metadata content for a DomainPatching entry, whose file name it
	 * stores, and a FeatureUpgradePlugins entry; when several of one kind appear, the last wins.
	 * It returns true when the plugins entry was found and the file name is non-null. Because the
	 * file field starts out non-null, a missing DomainPatching entry alone does not make the
	 * result false. Read failures become OIMUpgradeException.
	 */
	private boolean readMiddleTierUpgradeContentFromUpgradeMetadata() throws OIMUpgradeException {
			try {
			List<Object> contents = getUpgMetaDataUtil().getMiddleTierUpgradeMetadata().getContent();
			for (Object content : contents) {
	             if (content instanceof DomainPatching) {
	            	
	            	 DomainPatching domainpatching =
	                              (DomainPatching)content;
	            	 domainChangeMetadatafile= domainpatching.getDomainChangeMetadata();
	            	 UpgradeLogger.info("The file " +domainChangeMetadatafile +" contains the changes to the domain over different releases");
	             }
	             if (content instanceof FeatureUpgradePlugins) {
	            	
	            	 featureupgradeplugins = (FeatureUpgradePlugins)content;

	             }
	          }
			}catch (Exception e)
	          {
	            throw new OIMUpgradeException("Error while reading MidTier Content from Upgrade Metadata", e);
	          }
	        	  if(domainChangeMetadatafile!=null && featureupgradeplugins!=null)
	        		  return true;
	        	  else
	        		  return false;
	        
		
		}
	 
	
	   

   	/**
   	 * Combines the common plugins with the release-specific plugins for each hop of the upgrade
   	 * path. Common plugins are kept only when source and target share their first dot-separated
   	 * component. For example, 12.2.1.3.0 to 12.2.1.4.0 compares "12" with "12" and keeps them,
   	 * while 11.1.2.3.0 to 12.2.1.4.0 does not. Any failure is wrapped in OIMUpgradeException.
   	 */
   	private List<Plugin> getMTUpgradePluginListForUpgradePath() throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method getUpgradePathPluginList...");
		List<Plugin> metadataXMlpluginList = new ArrayList<Plugin>();
		try{
						
			CommonPlugins commonPlugins = featureupgradeplugins.getCommonPlugins();
			ReleaseSpecificPlugins releaseSpecificPlugins = featureupgradeplugins.getReleaseSpecificPlugins();
			
			List<Plugin> commonPluginList = commonPlugins.getPlugin();
			// Filtered before the release comparison, so offline plugins of the common group reach
			// offlinePluginList even when the group is then dropped.
			List<Plugin> metadataXMlCommonPluginList = getCommonPluginsList(commonPluginList);
			String sourceVersion = upgProperties.getParamMap().get("sourceVersion");
			String targetVersion = upgProperties.getParamMap().get("targetVersion");
			
			String sourceRelease = sourceVersion.split("\\.")[0];
			String targetRelease = targetVersion.split("\\.")[0];
			
			if(sourceRelease.equalsIgnoreCase(targetRelease)) {
				UpgradeLogger.info("Minor release common plugins will be invoked");
				metadataXMlpluginList.addAll(metadataXMlCommonPluginList);
			}else {
				UpgradeLogger.info("Major release common plugins will not be invoked");
			}
			
			List<Plugins> releaseSpecificPluginList = releaseSpecificPlugins.getPlugins();
			List<Plugin> metadataXMlRelSpecificPluginList = getReleaseSpecificPluginsList(releaseSpecificPluginList);
			metadataXMlpluginList.addAll(metadataXMlRelSpecificPluginList);
			
		
		 String mtRunningMode=  upgProperties.getParamMap().get("mtRunningMode");
		 // The online pass requires the offline pass to be complete, judged on offline plugins
		 // from both groups collected above.
		 if(null != mtRunningMode && mtRunningMode.equalsIgnoreCase("online") && (!(validateMTOfflineStatus(offlinePluginList)))) {
			System.out.println("------------------------------------------------------------");
			System.out.println("Please execute MT script in offline mode successfully first");
		    System.out.println("------------------------------------------------------------");
		    throw new OIMUpgradeException("Please execute MT script in offline mode successfully first");
		 }	
		 			
		UpgradeLogger.info("Exiting from the method populatePluginListFromMetaDataXML... with RetVal as "
					+ metadataXMlpluginList);
		return metadataXMlpluginList;
		}catch(Exception e){
			throw new OIMUpgradeException(e);
		}
	}

   	 /**
   	  * Applies the standard filter of getUpgradeFeatureList to the common group with nothing
   	  * extra.
   	  */
   	 private List<Plugin> getCommonPluginsList(List<Plugin> pluginList) throws OIMUpgradeException {
         return getUpgradeFeatureList(pluginList);
     }

	/**
	 * Indexes the plugin groups by their from version, with a later group replacing an earlier one
	 * of the same version. It then walks the hop versions of the upgrade path in order and appends
	 * each matching group's filtered plugins. For example, hops [A, B] with groups from A and C
	 * yield only A's plugins. Requires a non-null upgrade path on the VO.
	 */
	private List<Plugin> getReleaseSpecificPluginsList(List<Plugins> pluginsList) throws OIMUpgradeException {
		UpgradeLogger.info("Entering into the method getReleaseSpecificPluginsList...");
		List<Plugin> metadataXMlRelSpecificPluginList = new ArrayList<Plugin>();
		
		Map<String, Plugins> sourcePluginsMap = new HashMap<String, Plugins>();
		if (null != pluginsList) {
			for (Plugins plugins : pluginsList) {
				sourcePluginsMap.put(plugins.getFrom(), plugins);
			}
		}
		
		UpgradePath path = midTierUpgradeVO.getUpgPath();		
		for(String hopVersion: path.getUpgradePath()){
			Plugins plugins = sourcePluginsMap.get(hopVersion);
			if(null != plugins) {
				List<Plugin> hopPluginList = getUpgradeFeatureList(plugins.getPlugin());
				metadataXMlRelSpecificPluginList.addAll(hopPluginList);
			}
		}
		
       UpgradeLogger.info("Exiting from the method getReleaseSpecificPluginsList... with RetVal as " + metadataXMlRelSpecificPluginList);        
       return metadataXMlRelSpecificPluginList;
    }
	
	 /**
	  * Keeps a plugin when it is enabled, matches the server type, is not excluded, and its mode
	  * matches mtRunningMode; the mode test always passes when mtRunningMode is null or validate.
	  * Separately, enabled server-matching offline plugins are appended to offlinePluginList even
	  * when they are excluded or filtered out by mode. A null serverType parameter, or a plugin
	  * without a mode, throws NullPointerException.
	  */
	 private List<Plugin> getUpgradeFeatureList(List<Plugin> pluginList) throws OIMUpgradeException {
     UpgradeLogger.info("Entering into the method getUpgradeFeatureList...");
     List<Plugin> validPluginList = new ArrayList<Plugin>();
     
	  if(null != pluginList) {
   	 
         for (Plugin plugin : pluginList) {
        	 
	     String serverSuported = null;
	     String runningPluginMode = null;	     
	     String enabled = null;
	     Params otherParams = null;
	     String[] excludeValues = null;
	     boolean skipFeature = false;
	     
	     String sourceVersion = upgProperties.getParamMap().get("sourceVersion");	     
	     
	     serverSuported = plugin.getServer();
		 runningPluginMode = plugin.getMode();			     
	     enabled = plugin.getEnabled();
	     otherParams = plugin.getParams();
	     
	     if(null != otherParams) {
             List<Param> otherParamList = otherParams.getParam();
             if(null != otherParamList) {
                    for(Param otherParam : otherParamList) {
                           // excludeList is comma-separated. "skipPreUpgradeReport" excludes the
                           // plugin outright, and a value starting with sourceVersion minus its
                           // last character excludes it for that source. For example,
                           // sourceVersion 12.2.1.3.0 gives the prefix 12.2.1.3., so 12.2.1.3.0 or
                           // 12.2.1.3.x excludes the plugin while 12.2.1.4.0 does not. An empty
                           // sourceVersion makes substring throw.
                           if(otherParam.getParamName().equals("excludeList") && otherParam.getParamValue()!=null){
                                  excludeValues = otherParam.getParamValue().split(",");
                                  for(String excludeValue : excludeValues){
                                         if(excludeValue.equals("skipPreUpgradeReport")){
                                                skipFeature = true;
                                         }
                                         if(excludeValue.startsWith(sourceVersion.substring(0, sourceVersion.length()-1))){
                                        	 skipFeature = true;
                                         }
                                  }                                  
                           }
                    }
             }
	     }	     
         	     
	      UpgradeLogger.info("upgradeFeature recievd serverSuported :: " + serverSuported +", enabled :: " + enabled);
	      // The server match ignores case, and a plugin server value of both suits any server
	      // type.
	      boolean isServerSuported = (upgProperties.getParamMap().get("serverType").equalsIgnoreCase(serverSuported) || "both".equalsIgnoreCase(serverSuported)) ? true : false;
	      UpgradeLogger.info("Server supported :: " + isServerSuported);
	       
	      String mtRunningMode=  upgProperties.getParamMap().get("mtRunningMode");
	      boolean isMTModeSupported = (null == mtRunningMode || mtRunningMode.equalsIgnoreCase("validate") || mtRunningMode.equalsIgnoreCase(runningPluginMode)) ? true : false;	      
	      if (isServerSuported && ("true".equalsIgnoreCase(enabled))&& (!skipFeature) && isMTModeSupported) {
	                validPluginList.add(plugin);
	      }
         
	      if(runningPluginMode.equalsIgnoreCase("offline") && isServerSuported && ("true".equalsIgnoreCase(enabled))){
	    	  offlinePluginList.add(plugin);
          }
         }
      }
	  
     

     UpgradeLogger.info("Exiting from the method getUpgradeFeatureList... with RetVal as " + validPluginList);
     return validPluginList;
 }

	 /**
	  * Returns true when every plugin in the given list has a 'Y' row, and an empty list passes.
	  * Each plugin not found is added to failedPlugins and makes the result false, and the loop
	  * continues so that all of them are recorded. On a database error the result is whatever was
	  * computed so far, initially true, after customException handling.
	  */
	 private boolean validateMTOfflineStatus(List<Plugin> offlinePluginList) throws OIMUpgradeException {
		 PreparedStatement ps = null;
	        ResultSet rs = null;
	    	List<String> featureIdList = new ArrayList<String>();
	    	boolean validateMTOffline = true;

	        try
	          {
	            ps =
	                    getConnection().prepareStatement("select feature_id from upgrade_feature_state where is_feature_upgraded=?");
	            ps.setString(1, "Y");
	            rs = ps.executeQuery();
	            while (rs.next()) {
	            	featureIdList.add(rs.getString(1));
	            }
	            UpgradeLogger.debug("featureIdList retrived from DB in validateMTOfflineStatus :: " + featureIdList);
	            if(offlinePluginList.isEmpty()){
	            	validateMTOffline = true;
	            }else{
	            	for (Plugin plugin : offlinePluginList) {
	            		UpgradeLogger.debug("Inside for loop for plugin.... " + plugin.getFeatureID());
	            		
	            		if(!(featureIdList.contains(plugin.getFeatureID())))
	            		{
	            			UpgradeLogger.info("Offline Plugin found which is not upgraded with feature Id " + plugin.getFeatureID() + ". Going to fail offline validation.");
	            			failedPlugins.add(plugin);
	            			validateMTOffline = false;
	            		}        	
	                }        	
	            }                         

	          }
	          catch (Exception e)
	          {
	            UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while executing validateMTOfflineStatus ::" + e.getMessage(), true);
	            UpgradeLogger.severe(e.getMessage(), e);
	          }
	          finally
	          {
	            UpgradeUtil.closeResultSetandPreparedStatement(ps, rs);
	          }
	    	
	        UpgradeLogger.debug("Returning from validate offline method with value :: " + validateMTOffline);
	        return validateMTOffline;
		
	}


	/**
	 * Casts the base VO. When it has an upgrade path and the metadata was read, it stores the
	 * domain-change file name and the filtered plugin list on the VO. It also sets the expected
	 * schema versions from the current-release metadata for components OIM and MDS, compared
	 * ignoring case, with a later entry overriding an earlier one. OIMUpgradeException is logged
	 * and passed to customException; if that returns, true follows. A VO of another type throws
	 * ClassCastException, which is not caught here.
	 */
	private boolean populateMidTierVO(BaseVO baseVO) throws OIMUpgradeException {
		
		try {
		midTierUpgradeVO = (MidTierUpgradeVO) baseVO;				
		UpgradePath path = midTierUpgradeVO.getUpgPath();		
		if (path != null &&readMiddleTierUpgradeContentFromUpgradeMetadata()) {
			midTierUpgradeVO.setDomainPatchingMetadataFile(domainChangeMetadatafile);
			metadataXMlpluginList = getMTUpgradePluginListForUpgradePath();
			midTierUpgradeVO.setFilteredPluginList(metadataXMlpluginList);
			List<SchemaVersion> schemaVersionList = getUpgMetaDataUtil().getCurrentReleaseMetadata().getSchemaVersion();		
			for (SchemaVersion schemaVersion : schemaVersionList) {
				if(schemaVersion.getComponent().equalsIgnoreCase("OIM")) {
					midTierUpgradeVO.setOimSchemaVersion(schemaVersion.getVersion());
				}
				if(schemaVersion.getComponent().equalsIgnoreCase("MDS")) {
					midTierUpgradeVO.setMdsSchemaVersion(schemaVersion.getVersion());
				}
			}
		}			
		}catch(OIMUpgradeException e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured while populating populateMidTierVO ::" + e.getMessage(), true);
			UpgradeLogger.severe("Error while populatng MidTierVo",e);
		}
		
	  return true;
	  
	}
}
