/*
 * A value object that gathers the errors for one root entity: one generic message plus a list of
 * per-entity error details.
 */
package oracle.iam.OIMMigration.vo;

import java.util.ArrayList;

public class ErrorObject {
    public String rootEntity;
    /**
     * Starts as an empty list so addErrorDetails can append at once; setErrorList replaces it
     * outright.
     */
    public ArrayList<EntityErrorDetails> errorList = new ArrayList<EntityErrorDetails>();
    public String genericError;

    public String getRootEntity() {
        return rootEntity;
    }

    public void setRootEntity(String rootEntity) {
        this.rootEntity = rootEntity;
    }

    public ArrayList<EntityErrorDetails> getErrorList() {
        return errorList;
    }

    public void setErrorList(ArrayList<EntityErrorDetails> errorList) {
        this.errorList = errorList;
    }

    public String getGenericError() {
        return genericError;
    }

    public void setGenericError(String genericError) {
        this.genericError = genericError;
    }

    public void addErrorDetails(EntityErrorDetails errDetails){
    this.errorList.add(errDetails);
    }
    
}
