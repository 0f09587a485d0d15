package oracle.iam.OIMMigration.vo;

/**
 * The error details of one entity of a migration, collected in an ErrorObject.
 */
public class EntityErrorDetails {
    public String entityName;
    public String errorMessage;

    public EntityErrorDetails(String entityName, String errorMessage) {
        this.entityName = entityName;
        this.errorMessage = errorMessage;
    }
}
