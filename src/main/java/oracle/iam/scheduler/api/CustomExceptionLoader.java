package oracle.iam.scheduler.api;

/**
 * Scheduler module enables custom option for customers to bring custom Classes. This pluggable model is achieved by
 * having custom ClassLoader implementations. This interface has to be implemented by classes which would like to
 * perform custom class loading implementation.
 * 
 * This interface has to be implemented by exception classes to get the framework to load these classes while
 * scheduling custom tasks.
 * 
 */
public interface CustomExceptionLoader {    
    /**
     * The method is responsible to return an instance of the ClassLoader implementation defined to load custom classes
     * @return ClassLoader       
     */
    public ClassLoader getClassLoader();
}
