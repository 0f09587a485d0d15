/*
 * Checks, before an entitlement is provisioned, that the beneficiary user named by the
 * "BeneficiaryKey" parameter exists. validate places the encrypted user key in the context, calls
 * checkUserExists and clears the key in a finally block. Any other exception is wrapped as a
 * ValidationFailedException with code IAM-4060049. The bulk variant performs no checks.
 */
package oracle.iam.provisioning.handlers;

import com.selmedor.xl.dataobj.APIUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.platform.kernel.ValidationException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.kernel.spi.ValidationHandler;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.spi.DOBProvisioningUtil;
import oracle.iam.provisioning.spi.__;
import oracle.iam.provisioning.util.ProvisioningUtil;

@SuppressWarnings({ "nls", "unchecked", "rawtypes" })
public class ProvisionEntitlementCheckUserValidationHandler implements ValidationHandler {

	List<String> status;

	@Override
	public void initialize(HashMap<String, String> parameters) {
	}

	@Override
	public void validate(long processId, long eventId, Orchestration orchestration) throws ValidationException,
			ValidationFailedException {
		final String METHOD_NAME = "validate";
		Serializable[] params = null;
		__.LOGGER.entering(this.getClass().getName(), METHOD_NAME, new Object[] { processId, eventId, orchestration });
		try {
			APIUtils.setEncryptedUserKeyInContext();
			checkUserExists(processId, eventId, orchestration);
		} catch (ValidationFailedException e) {
			// Rethrown so the specific codes raised by checkUserExists are not replaced by
			// IAM-4060049.
			throw e;
		} catch (Exception e) {
			params = new Serializable[] { this.getClass().getName(), processId, eventId, e.getMessage() };
			__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-4060049", params);
			throw (ProvisioningUtil.createValidationFailedException("IAM-4060049", null, processId, e, params));
		} finally {
			APIUtils.clearEncryptedUserKeyFromContext();
		}
		__.LOGGER.exiting(this.getClass().getName(), METHOD_NAME, new Object[] { processId, eventId, orchestration });
	}

	// Bulk orchestrations pass without any validation.
	@Override
	public void validate(long processId, long eventId, BulkOrchestration orchestration) throws ValidationException,
			ValidationFailedException {

	}

	// Works in two phases, each with its own code: reading the parameter can fail only on the
	// String cast (IAM-4060000); the existence lookup and any error inside it fail with
	// IAM-4060024.
	private void checkUserExists(long processId, long eventId, Orchestration orchestration) {
		final String METHOD_NAME = "checkUserExists";
		__.LOGGER.entering(this.getClass().getName(), METHOD_NAME, new Object[] { processId, eventId, orchestration });
		Serializable[] params = null;
		String userId = "";

		HashMap orchParameters = orchestration.getParameters();
		try {
			userId = (String) orchParameters.get("BeneficiaryKey");
			__.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "userId: " + userId);

		} catch (Exception e) {
			params = new Serializable[] { this.getClass().getName(), userId, e.getMessage() };
			__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-4060000", params);
			throw (ProvisioningUtil.createValidationFailedException("IAM-4060000", null, processId, e, params));
		}

		try {
			boolean isUserExist = DOBProvisioningUtil.checkUserExists(userId, true);
			if (!isUserExist) {
				// The user login is looked up only to build a readable message naming the missing
				// user.
				String userName = ProvisioningUtil.getUserLoginFromUserKey(userId);
				Serializable[] input = new Serializable[] { this.getClass().getName() + "/" + METHOD_NAME, userName };
				__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-4060025", input);

				String errorMessage = LRB.DEFAULT.getString("IAM-4060025", input);
				// This exception is caught by the catch just below, so a missing user surfaces as
				// a ValidationFailedException with IAM-4060024 and this exception as its cause.
				throw new UserNotFoundException("IAM_4060025", errorMessage, input);
			}
		} catch (Exception e) {
			params = new Serializable[] { this.getClass().getName() + "/" + METHOD_NAME, userId, e.getMessage() };
			__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-4060024", params);
			throw (ProvisioningUtil.createValidationFailedException("IAM-4060024", null, processId, e, params));
		}

		__.LOGGER.exiting(this.getClass().getName(), METHOD_NAME, new Object[] { processId, eventId, orchestration });

	}
}
