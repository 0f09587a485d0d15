package oracle.iam.platform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import oracle.iam.platform.utils.Configuration;

import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.w3c.dom.Element;

/**
 * The server's runtime: its configuration (oim-config.xml), its operational database and its
 * services.
 */
public final class Platform {

    /** Each service interface, and the project's own class that implements it. */
    private static final Map<String, String> SERVICES = new HashMap<String, String>();
    static {
        SERVICES.put("oracle.iam.identity.orgmgmt.api.OrganizationManager", "oracle.iam.identity.orgmgmt.impl.OrganizationManagerImpl");
        SERVICES.put("oracle.iam.identity.rolemgmt.api.RoleManager", "oracle.iam.identity.rolemgmt.impl.RoleManagerImpl");
        SERVICES.put("oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal", "oracle.iam.identity.rolemgmt.impl.RoleManagerImpl");
        SERVICES.put("oracle.iam.identity.usermgmt.api.UserManager", "oracle.iam.identity.usermgmt.impl.UserManagerImpl");
        SERVICES.put("oracle.iam.identity.usermgmt.internal.api.UserManagerInternal", "oracle.iam.identity.usermgmt.impl.UserManagerImpl");
        SERVICES.put("oracle.iam.provisioning.api.ProvisioningService", "oracle.iam.provisioning.impl.ProvisioningServiceImpl");
        SERVICES.put("oracle.iam.provisioning.api.EntitlementService", "oracle.iam.provisioning.impl.EntitlementServiceImpl");
        SERVICES.put("oracle.iam.conf.api.SystemConfigurationService", "oracle.iam.conf.impl.SystemConfigurationServiceImpl");
        SERVICES.put("oracle.iam.platform.workflowservice.api.WorkflowService", "oracle.iam.platform.workflowservice.impl.WorkflowServiceImpl");
        SERVICES.put("oracle.iam.scheduler.api.SchedulerService", "oracle.iam.scheduler.impl.SchedulerServiceImpl");
    }

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<Class<?>, Object>();

    private static Configuration configuration;
    private static String configurationPath;

    private Platform() {
    }

    /**
     * The configuration read from the file that the system property oim.config names, by default
     * oim-config.xml in the working directory. It is read again when the property changes.
     */
    public static synchronized Configuration getConfiguration() {
        String path = System.getProperty("oim.config", "oim-config.xml");
        if (configuration == null || !path.equals(configurationPath)) {
            configuration = new Configuration(new File(path));
            configurationPath = path;
        }
        return configuration;
    }

    /**
     * The operational database, over the url and username of the configuration's
     * directDBConfigParams.
     */
    public static DataSource getOperationalDS() {
        Element params = getConfiguration().getElement("directDBConfigParams");
        return new DriverManagerDataSource(params.getAttribute("url"), params.getAttribute("username"), "");
    }

    /**
     * The project's own implementation of a service interface, created on first use.
     */
    public static synchronized <T> T getService(Class<T> serviceClass) {
        Object service = INSTANCES.get(serviceClass);
        if (service == null) {
            String implementation = SERVICES.get(serviceClass.getName());
            if (implementation == null) {
                throw new IllegalArgumentException("No service is registered for " + serviceClass.getName());
            }
            try {
                service = Class.forName(implementation).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The service " + implementation + " cannot be created", e);
            }
            INSTANCES.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
