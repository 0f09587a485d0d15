package oracle.iam.identity.rolemgmt.api;

public interface RoleManagerConstants {
    /** The role's name, as a search names it. */
    String ROLE_NAME = "Role Name";
}
