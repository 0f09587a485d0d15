/*
 * Checks that a new ErrorObject collects each added EntityErrorDetails in its error list.
 */
package oracle.iam.OIMMigration.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ErrorObjectTest {

    @Test
    void collectsErrorDetailsOnANewObject() {
        ErrorObject errors = new ErrorObject();
        EntityErrorDetails details = new EntityErrorDetails("User jdoe", "The manager does not exist");
        errors.addErrorDetails(details);
        assertEquals(1, errors.getErrorList().size());
        // The stored entry equals the very details that were added.
        assertEquals(details, errors.getErrorList().get(0));
    }
}
