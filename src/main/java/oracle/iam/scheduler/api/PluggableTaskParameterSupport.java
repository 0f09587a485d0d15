package oracle.iam.scheduler.api;

import java.util.HashMap;

import oracle.iam.scheduler.exception.JobParameterNotFoundException;

/**
 * Provides the method to retrieved the execution parameters passed to a scheduled task from the task implementation. 
 * 
 */
public interface PluggableTaskParameterSupport {    
    /**
     * Return execution parameters available to a scheduled task instance. In case the job configuration is not found
     * for a running job, an empty HashMap will be returned.
     * @return HashMap of execution parameters
     */    
    public HashMap<String, String> getParameters(String id);
    
    /**
     * Returns an 'Object' parameter value based on the parameter Id. The object has to be typecast to its actual type.
     * If the parameter id is not found, an exception if raised with the message stating id is not found. Additionaly, 
     * if a parameter is found but is not in the same order as the array, an exception is thrown.
     * @param id the id of the parameter i.e. base 0 index.0, 1, 2, and so on to get a parameter
     * @return Object the parameter object
     * @throws JobParameterNotFoundException
     */
    public Object getParameter(long id) throws JobParameterNotFoundException;
    
    /**
     * Returns an 'Object' parameter value based on the parameter Name. The object has to be typecast to its actual type. 
     *  If the parameter Name doesn't match with any of the parameters defined for the job, an exception is raised.
     *  @param name the name of the parameter as defined in the MDS.
     *  @return Object the parameter object
     *  @throws JobParameterNotFoundException
     */
    public Object getParameter(String name) throws JobParameterNotFoundException;

}
