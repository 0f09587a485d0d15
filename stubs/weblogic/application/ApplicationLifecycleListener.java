/*
 * Stand-in for the application server's application lifecycle listener: the server calls these
 * methods of an application's listener when it deploys, starts and stops the application.
 */
package weblogic.application;

public abstract class ApplicationLifecycleListener {

    public void preStart(ApplicationLifecycleEvent evt) {
    }

    public void postStart(ApplicationLifecycleEvent evt) {
    }

    public void postStop(ApplicationLifecycleEvent evt) {
    }
}
