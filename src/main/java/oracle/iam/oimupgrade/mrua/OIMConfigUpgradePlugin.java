/*
 * Runs the identity manager middle-tier configuration step of an upgrade, as a plugin whose
 * examine and upgrade methods the framework calls. validate records the 11g home and checks that
 * the custom starter pack archive exists. initUpgradeManager then works in four stages: it finds
 * the OIM and MDS schema credentials among the domain's datasources, opens an OIM connection to
 * read the source version, packs everything into a parameter map, and hands the connection and the
 * map to a middle-tier UpgradeManager. examine rebuilds that manager on every call, while upgrade
 * builds it only when no earlier call did. Most discovered values live in static fields, so every
 * instance in the same JVM shares them and the latest discovery wins.
 */
package oracle.iam.oimupgrade.mrua;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.onehop.MiddleTierUpgradeManager;
import oracle.iam.oimupgrade.onehop.UpgradeManager;
import oracle.iam.oimupgrade.onehop.UpgradeManagerFactory;
import oracle.iam.oimupgrade.onehop.util.OIMUpgradeConstants;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.ias.update.UpgradeLogger;
import oracle.ias.update.exception.UpgradeException;
import oracle.ias.update.plan.PlanStep;
import oracle.ias.update.plugin.DataSource;
import oracle.ias.update.plugin.UpgradePlugin;

/**
 * Class <code>OIMConfigUpgradePlugin</code> to implement the OIM config upgrade plugin.
 * Extends <code>UpgradePlugin</code> and delegates the examine and upgrade
 * steps to the middle tier <code>UpgradeManager</code>.
 */

public class OIMConfigUpgradePlugin extends UpgradePlugin
{
	
	UpgradeUtil upgradeUtil = null;
	private UpgradeManager upgradeManager = null;
	
	private static Connection oimSchemaConn = null;
	private static boolean mtUpgradeStatus = false;
	private static HashMap<String,String> upgProperties = null;
	static String OIM_SCHEMA_NAME_TAG = "OIM";
	static String MDS_SCHEMA_NAME_TAG = "MDS";
	private static String SOA_APP_NAME = "soa-infra";
	private static String SOA_SERVER_NAME = "";
	
	

	String DB_DRIVER = "";
	static final String VALID_STATUS = "VALID";
	/**
	 * Holds the result of upgradeManager.examine(). It starts false and, being an instance field,
	 * keeps its last value when a later examine call fails before assigning it.
	 */
	boolean examineRetVal = false;
	private static final String DEFAULT_DB_TYPE = "Oracle";
	
	private final String OIM_VERSION_R2_PS3 = "11.1.2.3.0";
	
	private static String isBIPEnabled = "false";
	
	private static boolean readOPSSProp = false;
	
	
	

	                // Log variables
	                    static String logs = "logs";
	                    /**
	                     * Last segment of the report folder path: with a temp directory of /tmp/ua
	                     * the folder becomes /tmp/ua/logs/MT.
	                     */
	                    static String mt = "MT";
	                    static String outputReportFolder = null;
	                    private static String migrationDir = "";
	                    /**
	                     * Fixed to offline here. It is appended to the report directory name and
	                     * is also passed to the manager as the mtRunningMode parameter.
	                     */
	                    String mtRunningMode = "offline";
	                    static String logHome = null;
	                    public UpgradeLogger m_logger;
	                    /**
	                     * Default name only. initUpgradeManager replaces it with
	                     * "oimUpgradeReportDir_" plus the running mode, which gives
	                     * oimUpgradeReportDir_offline.
	                     */
	                    private static String reportDir = "oimUpgradeReportDir";
	  /**
	   * Connection to the OIM schema opened during initialization. It is used to read the source
	   * version and then passed to the manager's init; this class never closes it.
	   */
	  static Connection oimConn = null;
	  static Connection mdsConn = null;
	  /**
	   * Filled by datasource discovery. jdbcURL is later cut down to the part after '@' before the
	   * connection is opened.
	   */
	  static String jdbcURL = null, oimSchemaUsername = null, oimSchemaPassword = null;
	  static String dbDriver = "oracle.jdbc.xa.client.OracleXADataSource";
	  /**
	   * The MDS values come from a datasource whose user name contains _MDS. The application name
	   * stays "oim" and is passed to the manager as mdsApplication.
	   */
	  static String oimMDSSchemaPassword = null, oimMDSUserName=null, oimMDSJDBCUrl=null, oimMDSApplicationName = "oim";
	  /**
	   * Passed to the manager as the three OPSS parameters; this class only reads these fields.
	   */
	  static String oimOPSSSchemaPassword = null, oimOPSSSchemaUserName=null, oimOPSSJDBCUrl=null;
	  static String msg = "";
	  /**
	   * Rebuilt on every initUpgradeManager call and handed to UpgradeManager.init. When a key is
	   * put twice, the later value is the one kept.
	   */
	  static HashMap<String, String> paramMap;
	  static String oimHomeDir = null;
	    private static Properties properties;
	    private static String sourceVersion;

    /**
     * Java runtime home of the running JVM. examine uses it together with domainHome in the
     * certificate compatibility check.
     */
    private String javaHome = System.getProperty("java.home");
    /**
     * Instance initializers run after super(s) returns, so the domain configuration set up by the
     * superclass is available here. The root is captured once, at construction.
     */
    private String domainHome = getDomainConfig().getDomainRoot();
    /**
     * Empty until validate sets it from the first 11g source instance path. initUpgradeManager
     * passes whatever value it holds at that moment as OIMHOME11g, so calling validate first
     * changes what the manager receives.
     */
    private String OIMHome11g ="";




    /**
     * Constructor to initialize <code>PlanStep</code>, used in upgrade component
     * and initialize logger
     *
     * @param s PlanStep used by Upgrade framework
     */
    public OIMConfigUpgradePlugin(PlanStep s)
    {

            // The superclass constructor must run first. The field initializers above, including
            // the domain root lookup, execute right after it and before the logger is fetched.
            super(s);
    createPluginLogger();
    }
    
    private void createPluginLogger(){
            // Takes the framework's logger; initUpgradeManager fetches it again before using it.
            m_logger = getLogger();

    }

          /**
         * Checks that the custom starter pack application exists in the 11g OIM home.
         */

        public void validate(String name)
        {
                    try{   
                	 // Only the first 11g home is used. The list must not be empty, because
                	 // getFirst then throws NoSuchElementException, which propagates out of
                	 // validate.
                	 LinkedList<String> inst11g = getSourceInstancePaths("11gOIMHome");
                                 OIMHome11g = inst11g.getFirst();
                                               // With an 11g home of /u01/oim the expected file is
                                               // /u01/oim/server/apps/oracle.iam.ui.custom-dev-starter-pack.war.
                                               String customApplication = OIMHome11g+ File.separator+"server"+ File.separator +"apps"+File.separator+ "oracle.iam.ui.custom-dev-starter-pack.war";
                                               File customApp = new File(customApplication);
                                               // A missing archive is only logged, and validate
                                               // returns normally either way.
                                               if(!customApp.exists())
                                               {
                                        m_logger.log(ODLLevel.ERROR,"Custom application does not exists: " +customApplication );
                                    }
                    }catch(UpgradeException e){
                    m_logger.log(ODLLevel.ERROR, "Getting the inputs from GUI fails.");
                }
  }
         /**
         * Initialize the upgradeManager from the DB credentials.
         */
                
                public void initUpgradeManager(){
                    try { 
                	m_logger = getLogger();
                                 // The framework's temp directory anchors all output paths; with
                                 // /tmp/ua the report folder is /tmp/ua/logs/MT.
                                 logHome = getTempDirectory();
                                 outputReportFolder = logHome + File.separator + logs + File.separator +mt; 
                                 File outRepDir = new File(outputReportFolder);
                                 if (!outRepDir.exists())
                           {
                               outRepDir.mkdirs();
                           }

                           // If the folder is not writable the method returns here and skips
                           // discovery and manager creation. upgradeManager keeps its previous
                           // value, which is null on a first call.
                           if (!outRepDir.canWrite())
                           {
                               System.out.println("The log directory " + outputReportFolder + "does not have write permission ");
                               return;
                           }

                           reportDir = "oimUpgradeReportDir_" + mtRunningMode;
                           m_logger.log(ODLLevel.NOTIFICATION,"logger initiated");

                    } catch (UpgradeException e) {
                                       m_logger.log(ODLLevel.ERROR, "Logger intialization failed ");
                                 }
                                // The three table names that identify an OIM schema when no user
                                // name contains _OIM.
                                List<String> tableNamesToVerified = Arrays.asList( new String[] {"CERT_DEFN", "RECON_EVENTS", "USR"} );               	
                                List<String> tableNames = new ArrayList<String>();
                    try {
                    List<DataSource> allDomainDatasources = getDomainConfig().getDatasourceList();             
                    boolean isOIMSchemaFound=false;
                         
                    // User names are compared in upper case, so both _oim and _OIM mark the OIM
                    // schema; otherwise _MDS marks the MDS schema. When several datasources match,
                    // the last one in the list overwrites the earlier values.
                    for(DataSource d: allDomainDatasources) {
            	        if(d.getUsername().toUpperCase().contains("_OIM")){
                            isOIMSchemaFound=true;
                            jdbcURL = d.getURL();
                            oimSchemaUsername = d.getUsername();
                            oimSchemaPassword = d.getPassword();
            	        }else if(d.getUsername().toUpperCase().contains("_MDS")){
            	            oimMDSJDBCUrl = d.getURL();
            	            oimMDSUserName = d.getUsername();
            	            oimMDSSchemaPassword = d.getPassword();
            	        }
                    }
                    if(!isOIMSchemaFound){
                        m_logger.log(ODLLevel.NOTIFICATION,"Discovery of OIM schema with _OIM suffix failed, Verifying additionally for OIM schema's tables "+tableNamesToVerified);
                        for(DataSource d: allDomainDatasources){
                            if(!isOIMSchemaFound){
                                // Each datasource is probed through its own connection, and once
                                // one matches, the flag check skips the rest. A SQLException from
                                // any probe ends the whole loop and is logged by the handler
                                // below.
                                tableNames = getTablesFromOIMDB(d.getConnection(),tableNamesToVerified);
                                m_logger.log(ODLLevel.NOTIFICATION,"Retrieved OIM schema's tables "+tableNames+"from database");
                                // The size check needs exactly one row per name. A user who can
                                // see USR in two schemas gets four rows and is rejected, and rows
                                // for only CERT_DEFN and USR give size 2, which is rejected too.
                                if((tableNames.size()==3) && (tableNames.containsAll(tableNamesToVerified))){
                                    m_logger.log(ODLLevel.NOTIFICATION,"OIM Schema discovered with tables "+tableNamesToVerified+" verification.");
                                    isOIMSchemaFound=true;
                                    jdbcURL = d.getURL();
                                    oimSchemaUsername = d.getUsername();
                                    oimSchemaPassword = d.getPassword();
            	                }
            	            }
            	        }
                    }
                    else{
                        m_logger.log(ODLLevel.NOTIFICATION,"OIM Schema discovered with _OIM suffix check.");
                    }
                    } catch (SQLException ex) {
                    m_logger.log(ODLLevel.ERROR, "Discovery of OIM Schema Failed - Unable To Retrieve OIM Tables :: "+tableNamesToVerified);
                    } catch (UpgradeException e) {
                                       m_logger.log(ODLLevel.ERROR, "Discovery of OIM and MDS Schema Credentials Failed");
                    }
                    
                    try
                    {
                        // This check only logs the outcome; execution continues even when some
                        // value is null.
                        if ((oimMDSJDBCUrl != null) && (jdbcURL != null) && (oimSchemaUsername != null) && (oimSchemaPassword != null) && (oimMDSUserName != null) && (oimMDSSchemaPassword != null))
                        { 
                            m_logger.log(ODLLevel.NOTIFICATION, "OIM Schema Details : URL : " + jdbcURL + " Schema User Name : " + oimSchemaUsername);
                            m_logger.log(ODLLevel.NOTIFICATION, "MDS Schema Details : URL : " + oimMDSJDBCUrl + " Schema User Name : " + oimMDSUserName);
                        }
                        else
                        {
                            m_logger.log(ODLLevel.ERROR, "Discovery of OIM and MDS Schema Credentials Failed");
                        }
         // Keep only the part of the URL after the driver prefix
         int index=jdbcURL.indexOf("@");
         // Without an '@', indexOf returns -1 and substring(0) keeps the whole URL, while
         // "jdbc:oracle:thin:@host:1521/svc" becomes "host:1521/svc". A null URL throws at
         // indexOf, and the handler below logs it, leaving oimConn and sourceVersion unset.
         jdbcURL = jdbcURL.substring(index+1);
         
         // The manager later receives this same connection in init.
         oimConn = UpgradeUtil.getConnection(oimSchemaUsername, oimSchemaPassword, jdbcURL);
         sourceVersion = UpgradeUtil.getSourceVersion(oimConn);
                    }catch(Exception e){
                        m_logger.log(ODLLevel.ERROR, "Error while retrieving sourceVersion from the db" +e.getMessage());
                    }
                    
                    paramMap = new HashMap<String, String>();
                                try {
                                                    paramMap.put("OIMHOME11g", OIMHome11g);
                                                    paramMap.put("sourceVersion", sourceVersion);
                                                    paramMap.put("schemaConnectionString", "oim");
                                                    paramMap.put("jdbcURL", jdbcURL);
                                                    paramMap.put("OIMSchemaOwner", oimSchemaUsername);
                                                    paramMap.put("OIMSchemaPassword", oimSchemaPassword);
                                                    paramMap.put("MDSJdbcUrl", oimMDSJDBCUrl);
                                                    // MDSJdbcUrl keeps the datasource URL as it is,
                                                    // while MDSConnectionString adds the thin prefix
                                                    // only when that prefix is missing.
                                                    paramMap.put("MDSConnectionString", formatJdbcURL(oimMDSJDBCUrl)); 
                                                    paramMap.put("MDSSchemaOwner", oimMDSUserName);
                                                    paramMap.put("MDSSchemaPassword", oimMDSSchemaPassword);
                                                    paramMap.put("mdsApplication", oimMDSApplicationName);    
                                                    paramMap.put("loggingDirectory", outputReportFolder);                                                    
                                                    paramMap.put("domainHome",getDomainConfig().getDomainRoot());
                                                    // Overwrites the loggingDirectory put two lines
                                                    // earlier, so the manager receives the temp
                                                    // directory itself rather than the logs/MT folder
                                                    // beneath it.
                                                    paramMap.put( "loggingDirectory", getTempDirectory());
                                                    paramMap.put("exportDir",
                                                                     getTempDirectory() + "/exportDir");
                                                    paramMap.put("importDir",
                                                                     getTempDirectory() + "/importDir");                                                      
                                                    paramMap.put("reportDir", getComponentOracleHome()+File.separator+"upgrade"+File.separator+"logs"+File.separator+"oimUpgradeReportDir"); 
                                                    paramMap.put("tempDir", getTempDirectory());
                                                    // These compatibility and customization flags go in
                                                    // as fixed defaults, and this class does not change
                                                    // them afterwards.
                                                    paramMap.put(OIMUpgradeConstants.isDataBaseVaultEnabled,"false");
                                                    paramMap.put(OIMUpgradeConstants.isDBVersionInCompatible,"false");
                                                    paramMap.put(OIMUpgradeConstants.isNotificationTemplateCustomized,"false");
                                                    paramMap.put(OIMUpgradeConstants.isITREsourceMappedTasksExists,"false");
                                                    paramMap.put(OIMUpgradeConstants.isOIMR1TemplatesExists,"false");
                                                 
                                                    paramMap.put(OIMUpgradeConstants.isOIMR1AppsExists,"false");
                                                    
                                                     paramMap.put(OIMUpgradeConstants.isSoaOimLookupDSXA,"true");

                                                     paramMap.put(OIMUpgradeConstants.isXellExistsInKSS,"false");
                                                    
                                                    oimHomeDir = getComponentOracleHome();
                                                    paramMap.put("OIMHomeDirectory", getComponentOracleHome());
                                                    paramMap.put("OIMHomeDirectory", oimHomeDir); 
                                                    paramMap.put( "middlewareHome", getMiddlewareHome());
                                                    // Replaces the reportDir put earlier, so the final
                                                    // value is the report folder plus the running-mode
                                                    // name, for example
                                                    // /tmp/ua/logs/MT/oimUpgradeReportDir_offline.
                                                    paramMap.put("reportDir",  outputReportFolder + File.separator + reportDir);
                                                    // Also kept in a static field:
                                                    // /tmp/ua/logs/MT/oimUpgradeReportDir_offline/migrationDir
                                                    // for the example above.
                                                    migrationDir = outputReportFolder + File.separator + reportDir + File.separator + "migrationDir";
                                                    paramMap.put("migrationDir", migrationDir); 
                                                    paramMap.put("metadataLocation", oimHomeDir+"/server/upgrade/UpgradeMetadata.xml"); 
                                                    paramMap.put("serverType", "wls");
                                                    paramMap.put("targetVersion", "12.2.1.3.0");
                                                    paramMap.put("InvocationScript","ua");
                                                    paramMap.put("oimSourceHome","ua");
                                                    paramMap.put("DB_DRIVER","oracle.jdbc.OracleDriver");
                                                    paramMap.put("dbType", "ORACLE");
                                                    paramMap.put("mtRunningMode", mtRunningMode);
                                                    
                                                    paramMap.put("OPSSSchemaPassword", oimOPSSSchemaPassword);
                                                    paramMap.put("OPSSSchemaUser", oimOPSSSchemaUserName);
                                                    paramMap.put("OPSSSchemaConnectString",oimOPSSJDBCUrl);
                                                    paramMap.put("isBIPEnabled",isBIPEnabled);


                                                    // Sets a JVM-wide system property, which all code in
                                                    // the process can see.
                                                    System.getProperties().setProperty("APPSERVER_TYPE", "wls");
                                                    m_logger.log(ODLLevel.NOTIFICATION,"Middleware Home :" + getMiddlewareHome());
                                                    m_logger.log(ODLLevel.NOTIFICATION,"Weblogic Home :" + getWeblogicHome());
                                                    m_logger.log(ODLLevel.NOTIFICATION,"Domain Home :" + getDomainConfig().getDomainRoot());
                                                    m_logger.log(ODLLevel.NOTIFICATION,"OIM_STATUS_UPGRADING");
                                                    
                                   } catch (Exception e) {
                                       m_logger.log(ODLLevel.INCIDENT_ERROR, "Error while setting ip the parameter map", e.getMessage());
                                 }
                                try {
                                                    upgradeManager = UpgradeManagerFactory.getManager(UpgradeManagerFactory.UpgradeMode.MiddleTier);
                                                    // upgradeManager is assigned before init runs, so
                                                    // the field is non-null even when init throws. In
                                                    // that case upgrade() will not call
                                                    // initUpgradeManager again.
                                                    upgradeManager.init(oimConn, paramMap, m_logger, null);
                                                    // setEnvDetails is called only when the factory
                                                    // returned the middle-tier implementation.
                                                    if (upgradeManager instanceof MiddleTierUpgradeManager) {
                                                        upgradeManager.setEnvDetails(getMiddlewareHome(), getWeblogicHome(), getDomainConfig().getDomainRoot());  
                                                    }
                                             
                                    } catch (OIMUpgradeException e) {
                                                    m_logger.log(ODLLevel.ERROR, "Upgrade Manager initialization failed", e);
                                    }
                }

       
        /**
         * Examine method.
         * Initializes the UpgradeManager, runs its examine step and
         * checks certificate compatibility.
         * 
         * @return PluginStatus status of examine method
         */
        public PluginStatus examine()
        {
                    m_logger.log(ODLLevel.NOTIFICATION, "Java home is: " + javaHome);
                    m_logger.log(ODLLevel.NOTIFICATION, "Domain home is: " + domainHome);
                    try {
                        m_logger.log(ODLLevel.NOTIFICATION, "Config Upgrade initializing ...");
                        // Runs on every examine call, rediscovering the credentials and replacing
                        // any previous manager and connection reference.
                        initUpgradeManager();
                    } catch (Exception e) {
                        m_logger.log(ODLLevel.NOTIFICATION, "Config Upgrade initialized failed");
                    }           
                 try {
                             
                             setProgressText("Upgrade Manager initialized");
                             m_logger.log(ODLLevel.NOTIFICATION,"Middleware Home :" + getMiddlewareHome());
                             m_logger.log(ODLLevel.NOTIFICATION,"Weblogic Home :" + getWeblogicHome());
                             m_logger.log(ODLLevel.NOTIFICATION,"Domain Home :" + getDomainConfig().getDomainRoot());
                             m_logger.log(ODLLevel.NOTIFICATION,"OIM_STATUS_UPGRADING");
                               setProgressPercent(5);
                               // If the manager is null or its examine throws, examineRetVal keeps
                               // its earlier value (false on a first call) and the method goes on
                               // to the certificate check.
                               examineRetVal = upgradeManager.examine();
                               m_logger.log(ODLLevel.NOTIFICATION, "Config Upgrade examine completed sucessfully");
                               m_logger.log(ODLLevel.NOTIFICATION,"Upgrade Manager instantiated");
                               setProgressPercent(10);
                               setProgressText("Config Upgrade examine completed sucessfully");
          } catch (Exception e) {
                        m_logger.log(ODLLevel.NOTIFICATION, "Upgrade Manager Examine Failed");
          }
          m_logger.log(ODLLevel.INFO, "Examine method returned " + examineRetVal);
                    // Check if certificate is compatible or not
            boolean isCertificateCompatible=UpgradeUtil.checkCertificateCompatibility(javaHome, domainHome, m_logger);
                    // Both the certificate check and the manager's examine must pass.
                    // alreadyUpgraded is consulted only after that, so an already upgraded system
                    // with incompatible certificates still gets FAILURE.
                    if (isCertificateCompatible && examineRetVal) {
                        if (upgradeManager.alreadyUpgraded) {
                            return PluginStatus.ALREADY_UPGRADED;
                        }


                        // Return SUCCESS which means Examine was successful
               return PluginStatus.SUCCESS;
                    }
                    
                    return PluginStatus.FAILURE;

        }

        /**
         * Upgrade method.
         * Initializes the UpgradeManager if needed and runs its upgrade step.
         * 
         * @return PluginStatus status of upgrade method
         */
        public PluginStatus upgrade()
        {
                    m_logger.log(ODLLevel.INFO, "Calling doUpgrade to upgrade features...");
                    
                    try {   
                                    // A manager left by an earlier examine call is reused, so
                                    // upgrade runs on the state that examine discovered.
                                    if(null==upgradeManager){
                                                    initUpgradeManager();
                                 }
                                    // Any exception, such as a manager left null by
                                    // initUpgradeManager, is turned into FAILURE.
                                    upgradeManager.upgrade();
                                    // report runs only after upgrade returns normally.
                                    upgradeManager.report();
                                    setProgressPercent(80);
                                    setProgressText("Upgrade Manager Upgrade Method successful");
                  } catch (Exception exp) {
                               m_logger.log(ODLLevel.INCIDENT_ERROR, "Upgrade Manager Upgraded Method Failed", exp);
                               return PluginStatus.FAILURE;
                  }
             
            // Reached only when both upgrade and report returned without throwing.
            setProgressPercent(100);
            setProgressText("Config changes identified for current upgrade path completed");
        return PluginStatus.SUCCESS;

        }

        /**
         * Prefixes the JDBC URL with the thin driver scheme when it is missing.
         * 
         * @return string
         */
        private static String formatJdbcURL(String jdbcURL) {

            // A null URL is returned unchanged, and so is a URL that already starts with the
            // prefix; "host:1521/svc" becomes "jdbc:oracle:thin:@host:1521/svc".
            if (null != jdbcURL && !jdbcURL.startsWith("jdbc:oracle:thin:@")) {
                jdbcURL = "jdbc:oracle:thin:@" + jdbcURL;
            }
            return jdbcURL;
        }
        /**
         * Returns which of the given table names appear in ALL_TABLES for the connection's user,
         * sorted by name. ALL_TABLES lists every table the user can access, not only its own, so a
         * name may appear once for each schema that holds it.
         */
        private static List<String> getTablesFromOIMDB(Connection con, List<String> tables) throws SQLException{
            String inClauseTableNames="";
            for(String str:tables){
                // Builds a quoted, comma-separated list; the three names give
                // 'CERT_DEFN','RECON_EVENTS','USR', with a trailing comma.
                inClauseTableNames+="'"+str+"',";
            }
            // Drops the trailing comma. The list must not be empty, since substring(0, -1) would
            // then throw StringIndexOutOfBoundsException.
            inClauseTableNames=inClauseTableNames.substring(0,inClauseTableNames.length()-1);
            List<String> tableNames = new ArrayList<String>(); 
            Statement stmt = con.createStatement();
            String query="SELECT TABLE_NAME FROM ALL_TABLES WHERE TABLE_NAME IN ("+inClauseTableNames+") ORDER BY TABLE_NAME ASC";
            // The existing statement is named as a try-with-resources resource, so both it and the
            // result set close when the loop ends; the connection stays open.
            try (stmt; ResultSet rs = stmt.executeQuery(query)) {
            while (rs.next()) {
            tableNames.add(rs.getString("TABLE_NAME"));
            }
            }
            return tableNames;
            }

}
