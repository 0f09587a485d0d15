/*
 * Stand-in for the application server's lifecycle event, which the server hands to an
 * application's lifecycle listener.
 */
package weblogic.application;

public class ApplicationLifecycleEvent {
}
