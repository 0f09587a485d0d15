package oracle.iam.scheduler.api;

import oracle.iam.scheduler.vo.Task;

/**
 * Scheduler module enables custom option for customers to bring custom Tasks. This pluggable model is achieved by
 * having custom ClassLoader implementations. This interface has to be implemented by classes which would like to
 * perform custom class loading implementation.
 * 
 * 
 */
public interface CustomTaskLoader {
    /**
     * The method is invoked by the scheduler framework when a custom class has to be loaded
     * @param className the name of the class which needs to be loaded
     * @return Task the instance of the job to be implemented.     
     */
    public Task getClassInstance(String className) throws Exception; 
}
