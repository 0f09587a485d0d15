import java.io.File;

import oracle.iam.OIMPostConfigManager.appListener.BootStrapListener;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ready.ReadyLifecycleManager;

/**
 * The deployment start: does the application server's part for the domain folder given (by
 * default the working directory), whose oim-config.xml is the server's settings. It builds the
 * lifecycle event and calls the bootstrap listener's preStart, postStart and postStop.
 */
public class DeploymentStart {

    public static void main(String[] args) {
        File domain = new File(args.length > 0 ? args[0] : ".").getAbsoluteFile();
        System.setProperty("domain.home", domain.getPath());
        System.setProperty("oim.config", new File(domain, "oim-config.xml").getPath());
        BootStrapListener listener = new BootStrapListener();
        ApplicationLifecycleEvent event = new ApplicationLifecycleEvent();
        listener.preStart(event);
        listener.postStart(event);
        System.out.println("started, ready: " + ReadyLifecycleManager.getInstance().isReady());
        listener.postStop(event);
        System.out.println("stopped, ready: " + ReadyLifecycleManager.getInstance().isReady());
    }
}
