package oracle.iam.identity.usermgmt.api;

public interface UserManagerConstants {

    /** The user attributes that a search or lookup names, and their usr columns. */
    enum AttributeName {
        USER_LOGIN("User Login", "usr_login");

        private final String id;
        private final String column;

        AttributeName(String id, String column) {
            this.id = id;
            this.column = column;
        }

        public String getId() {
            return id;
        }

        public String getColumn() {
            return column;
        }
    }
}
