/*
 * Checks and grants one entitlement on an existing account, with the details read from the
 * orchestration's parameter map. The single-event execute reads the account key, beneficiary key,
 * entitlement, application instance key and optional child data. It then runs validateAccount,
 * builds an EntitlementInstance with child values and valid-from/to dates, rejects a sunset date
 * already past, saves the current process and calls grantEntitlement. Failures become
 * EventFailedException codes; an already-provisioned conflict is reported with the earlier request
 * ID found by getRequestIdForEntitlement. The encrypted user key is placed in the context for the
 * call and cleared in a finally block.
 */
package oracle.iam.provisioning.handlers;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.tcDataSet;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareNumber;
import oracle.iam.platform.kernel.CurrentProcess;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.spi.DOBProvisioningUtil;
import oracle.iam.provisioning.spi.__;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

/**
 * Event handler to provision an entitlement for a user.
 */
@SuppressWarnings({ "nls", "unchecked", "rawtypes" })
public class ProvisionEntitlementActionHandler implements ActionHandler {

	// Account statuses that validateAccount accepts, matched exactly and case-sensitively; an
	// account in any other status, for example "Revoked", fails with IAM-4060023.
	static List<String> status = Arrays.asList("Provisioned", "Disabled", "Enabled", "Waiting For Entitlement");

	/**
	 * Implemented method does nothing.
	 * 
	 * @param processId
	 *            {@link CurrentProcess}'s pid
	 * @param eventId
	 *            {@link CurrentProcess}'s eid
	 * @param orchestration
	 *            {@link CurrentProcess}'s orchestration
	 */
	@Override
	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		// Always reports that nothing was cancelled.
		return false;
	}

	@Override
	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
	}

	/**
	 * Reads the entitlement details from the orchestration parameters, validates the target account and then grants
	 * the entitlement to the user through the provisioning service.
	 */
	@Override
	public ContextAware execute(long processId, long eventId, Orchestration orchestration) {
		final String METHOD_NAME = "execute";
		__.LOGGER.entering(this.getClass().getName(), METHOD_NAME, new Object[] { processId, eventId, orchestration });

		Object[] params = null;
		String userId = "";
		String appInstanceKey = "";
		String accountId = "";
		long entKey = 0;
		// These lookups sit outside the try, so a failure here reaches the caller unwrapped rather
		// than as IAM-40600010.
		EntitlementService entService = Platform.getService(EntitlementService.class);
		ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
		Entitlement objEntitlement = null;
		HashMap orchParameters = orchestration.getParameters();
		EntitlementInstance entitlementInstance = null;
		try {
			// Paired with the clear in the finally block, so every exit path, normal or thrown,
			// removes the key from the context again.
			APIUtils.setEncryptedUserKeyInContext();
			// The parameters are cast to String; a value of another type throws
			// ClassCastException, which the generic catch turns into IAM-40600010.
			accountId = (String) orchParameters.get("AccountKey");
			__.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "AccountKey: " + accountId);
			userId = (String) orchParameters.get("BeneficiaryKey");
			objEntitlement = (Entitlement) orchParameters.get("Entitlement");
			// The key comes from the passed object before any replacement below; a missing
			// "Entitlement" parameter throws NullPointerException here.
			entKey = objEntitlement.getEntitlementKey();

			// Without a child form on the passed entitlement, fetch the full entitlement by key
			if (objEntitlement.getChildForm() == null) {
				objEntitlement = entService.findEntitlement(entKey);
			}
			__.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "Entitlement: " + objEntitlement);
			appInstanceKey = (String) orchParameters.get("AppInstanceKey");
			__.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "AppInstanceKey: " + appInstanceKey);

			/**
			 * Validate the account for provision entitlement
			 */
			validateAccount(processId, eventId, orchestration, accountId, appInstanceKey, userId,
					objEntitlement.getDisplayName());
			// A missing "ChildData" entry becomes an empty map, so the instance always gets a
			// non-null child form value map.
			HashMap<String, Object> childData = (HashMap<String, Object>) orchParameters.get("ChildData");
			if (childData == null)
				childData = new HashMap<String, Object>();
			// validateAccount has already parsed this same string, so a non-numeric key has failed
			// there as IAM-4060029 before reaching this line.
			long accountKey = Long.parseLong(accountId);
			ProvisioningUtil.updateAccountWithSoDForEntitlement(accountKey, orchParameters);
			ProvisioningUtil.updateChildData(objEntitlement, childData);
			entitlementInstance = new EntitlementInstance(objEntitlement);
			entitlementInstance.setChildFormValues(childData);
			entitlementInstance.setAccountKey(accountKey);

			// Read Sunrise and Sunset dates from the "ChildData" map in the HashMap
			Date sunriseDate = CommonUtil.getDateParamFromOrchParameters(orchParameters, "ChildData", "startDate");
			// The normalised dates are stored on the instance, but the raw sunsetDate is what the
			// expiry check below tests.
			entitlementInstance.setValidFromDate(CommonUtil.getValidSunriseDate(sunriseDate));
			Date sunsetDate = CommonUtil.getDateParamFromOrchParameters(orchParameters, "ChildData", "endDate");
			entitlementInstance.setValidToDate(CommonUtil.getValidSunsetDate(sunsetDate));

			Calendar cal = Calendar.getInstance();
			// Time of day is stripped so the comparison is by calendar day.
			Date currentDate = CommonUtil.getDateWithoutTime(cal.getTime());

			// A sunset of yesterday is before today's midnight and fails with IAM-4064014; a
			// sunset of today is not before it and passes; no end date skips the check.
			if ((sunsetDate != null) && sunsetDate.before(currentDate)) {
				Serializable[] messageParams = new Serializable[] { this.getClass().getName(),
						objEntitlement.getEntitlementKey(), userId, appInstanceKey, sunsetDate.toString() };
				__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-4064014",
						messageParams);
				throw (ProvisioningUtil.createEventFailedException("IAM-4064014", null,
						this.getClass().getName(), null, messageParams));
			}

			CurrentProcess.save(); // Save the provision process
			__.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME,
					"Calling provisioningService/grantEntitlement() ");
			// May throw EntitlementAlreadyProvisionedException or GenericProvisioningException,
			// both mapped in the catch blocks below.
			provisioningService.grantEntitlement(entitlementInstance);

			// Update the orchestration parameters with the request status
			APIUtils.updateOrchestrationParamForRequestStatus(processId, orchestration);

		} catch (EventFailedException efe) {
			// Rethrown unchanged so failures from validateAccount and the sunset check keep their
			// own codes instead of being rewrapped by the generic catch.
			throw efe;
		} catch (EntitlementAlreadyProvisionedException entEx) {
			String reqId = getRequestIdForEntitlement(entitlementInstance);
			if (reqId != null && !reqId.isEmpty()) {
				// The same request ID fills all three message parameters; when no ID is found the
				// handler falls back to IAM-4060053 without parameters.
				Object[] params2 = new Object[] { reqId, reqId, reqId };
				throw (ProvisioningUtil.createEventFailedException("IAM-4060052", null, this.getClass().getName(),
						entEx, params2));
			} else {
				throw (ProvisioningUtil.createEventFailedException("IAM-4060053", null, this.getClass().getName(),
						entEx, null));
			}
		} catch (GenericProvisioningException genEx) {
			String message = genEx.getMessage();
			// Only a message containing this exact insert-failure text is treated like an
			// already-provisioned conflict; any other message, or a null one, gives IAM-4060053.
			if ((message != null)
					&& message.contains("Thor.API.Exceptions.tcAPIException: Insert failed")) {
				String reqId = getRequestIdForEntitlement(entitlementInstance);
				if (reqId != null && !reqId.isEmpty()) {
					Object[] params2 = new Object[] { reqId, reqId, reqId };
					throw (ProvisioningUtil.createEventFailedException("IAM-4060052", null, this.getClass().getName(),
							genEx, params2));
				} else {
					throw (ProvisioningUtil.createEventFailedException("IAM-4060053", null, this.getClass().getName(),
							genEx, null));
				}
			} else {
				throw (ProvisioningUtil.createEventFailedException("IAM-4060053", null, this.getClass().getName(),
						genEx, null));
			}
		} catch (Exception e) {
			// The entitlement is null-checked because the failure can occur before it is read, for
			// example when the "Entitlement" parameter is missing.
			params = new Object[] { this.getClass().getName(),
					objEntitlement != null ? objEntitlement.getEntitlementKey() : null, userId,
					appInstanceKey, e.getMessage() };
			__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-40600010", params);
			throw (ProvisioningUtil.createEventFailedException("IAM-40600010", null, this.getClass().getName(), e,
					params));
		} finally {
			APIUtils.clearEncryptedUserKeyFromContext();
		}

		__.LOGGER.exiting(this.getClass().getName(), METHOD_NAME, new Object[] { processId, eventId, orchestration });
		// Returns the account key string from the parameters, wrapped as a ContextAwareNumber.
		return new ContextAwareNumber(accountId);
	}

	// get the request ID for an entitlement instance
	public String getRequestIdForEntitlement(EntitlementInstance entitlementInstance) {

		// Returns the REQUEST_KEY from the dataset matching the entitlement, its process instance
		// and child form values, or null when the dataset is null or empty. Any exception,
		// including a null instance, is logged at INFO and swallowed, so callers then choose
		// IAM-4060053.
		final String METHOD_NAME = "getRequestIdForEntitlement";
		__.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "Getting the request id for an entitlement. ");

		String previousRequest = null;
		try {
			long accountID = entitlementInstance.getAccountKey();
			// The process instance is resolved from the account key stored on the instance, so
			// setAccountKey must have run first.
			long processInstanceKey = DOBProvisioningUtil.getProcessInstanceKey(accountID);

			Entitlement entitlement = entitlementInstance.getEntitlement();
			tcDataSet reqDataset = DOBProvisioningUtil.getEntitlementTcDataSet(entitlement.getEntitlementKey(),
					processInstanceKey, entitlement.getFormKey(), entitlementInstance.getChildFormValues());

			if (null != reqDataset && reqDataset.getRowCount() != 0) {
				previousRequest = reqDataset.getString("REQUEST_KEY");
			}
		} catch (Exception ex) {
			__.LOGGER.logp(Level.INFO, this.getClass().getName(), METHOD_NAME, "Error while getting the request ID: "
					+ ex.getMessage());
		}

		return previousRequest;
	}

	/**
	 * Implemented method does nothing.
	 * 
	 * @param processId
	 *            {@link CurrentProcess}'s pid
	 * @param eventId
	 *            {@link CurrentProcess}'s eid
	 * @param bulkOrchestration
	 *            {@link CurrentProcess}'s orchestration
	 */
	@Override
	public BulkResult execute(long processId, long eventId, BulkOrchestration bulkOrchestration) {
		// Bulk orchestrations are not handled; this always returns null.
		return null;
	}

	/**
	 * Implemented method does nothing.
	 * 
	 * @param parameters
	 *            handler parameters
	 */
	@Override
	public void initialize(HashMap<String, String> parameters) {
	}

	// Runs four checks in order, and the first failure wins: empty account key (IAM-4060032),
	// status not in the allowed list (IAM-4060023), application instance mismatch (IAM-4060030),
	// beneficiary mismatch (IAM-4060031). Any other exception, such as a NumberFormatException for
	// "abc" or a NullPointerException from a null app instance or user key, becomes IAM-4060029.
	private void validateAccount(long processId, long eventId, Orchestration orchestration, String accountId,
			String appInstanceKey, String userId, String entName) {
		final String METHOD_NAME = "validateAccount";
		__.LOGGER.entering(this.getClass().getName(), METHOD_NAME, new Object[] { processId, eventId, orchestration });
		ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
		Serializable[] params = null;
		try {
			if (accountId == null || accountId.equals("")) {
				String errorCode = "IAM-4060032";
				params = new Serializable[] { entName };
				__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, errorCode, params);
				throw (ProvisioningUtil.createEventFailedException(errorCode, null, this.getClass().getName(), null,
						params));
			}
			Account account = provisioningService.getAccountDetails(Long.parseLong(accountId));
			String accountStatus = account.getAccountStatus();
			String beneficiaryUserKey = account.getUserKey();
			// Compared as strings: the account's instance key 7 gives "7", so a parameter of "007"
			// fails the check even though both name the same number.
			String accountAppInstKey = Long.toString(account.getAppInstance().getApplicationInstanceKey());
			if (!status.contains(accountStatus)) {
				String errorCode = "IAM-4060023";
				params = new Serializable[] { entName, accountStatus };
				__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, errorCode, params);
				throw (ProvisioningUtil.createEventFailedException(errorCode, null, this.getClass().getName(), null,
						params));
			}
			if (!appInstanceKey.equals(accountAppInstKey)) {
				String errorCode = "IAM-4060030";
				params = new Serializable[] { accountId, accountAppInstKey, appInstanceKey };
				__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, errorCode, params);
				throw (ProvisioningUtil.createEventFailedException(errorCode, null, this.getClass().getName(), null,
						params));
			}
			if (!userId.equals(beneficiaryUserKey)) {
				String errorCode = "IAM-4060031";
				params = new Serializable[] { accountId, beneficiaryUserKey, userId };
				__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, errorCode, params);
				throw (ProvisioningUtil.createEventFailedException(errorCode, null, this.getClass().getName(), null,
						params));
			}
		} catch (EventFailedException e) {
			// Rethrown so the specific codes above are not replaced by IAM-4060029.
			throw e;
		} catch (Exception e) {
			params = new Serializable[] { this.getClass().getName(), userId, appInstanceKey, e.getMessage() };
			__.LOGGER.logp(Level.SEVERE, this.getClass().getName(), METHOD_NAME, "IAM-4060029", params);
			throw (ProvisioningUtil.createEventFailedException("IAM-4060029", null, this.getClass().getName(), e,
					params));
		}
		__.LOGGER.exiting(this.getClass().getName(), METHOD_NAME, new Object[] { processId, eventId, orchestration });
	}
}
