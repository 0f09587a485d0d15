package oracle.iam.OIMMigration.vo;

import java.util.ArrayList;

public class ErrorObject {
    public String rootEntity;
    public ArrayList<EntityErrorDetails> errorList;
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

    /**
     * errorList starts as null and is never created here, so setErrorList must be called before
     * adding details.
     */
    public void addErrorDetails(EntityErrorDetails errDetails){
    this.errorList.add(errDetails);
    }
    
}
