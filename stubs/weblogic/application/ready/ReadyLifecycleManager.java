/*
 * Stand-in for the application server's ready state of an application: whether the server may
 * send it requests.
 */
package weblogic.application.ready;

public class ReadyLifecycleManager {

    private static final ReadyLifecycleManager INSTANCE = new ReadyLifecycleManager();

    private volatile boolean ready;

    public static ReadyLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void ready() {
        ready = true;
    }

    public void notReady() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }
}
