import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import com.selmedor.xl.dataobj.APIUtils;

import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.CurrentProcess;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.provisioning.handlers.ProvisionEntitlementActionHandler;
import oracle.iam.provisioning.handlers.ProvisionEntitlementCheckUserValidationHandler;
import oracle.iam.provisioning.vo.Entitlement;

/**
 * The orchestration start: does the orchestration kernel's part in granting an entitlement. It
 * builds the orchestration from its arguments, starts its process, runs the validation handler and
 * then the action handler, and prints the returned account key, or the failure's code and message.
 * The grant runs for the beneficiary.
 *
 * Arguments: AccountKey BeneficiaryKey AppInstanceKey EntitlementKey [startDate [endDate]], the dates
 * as yyyy-MM-dd; an empty startDate gives none.
 */
public class OrchestrationStart {

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("Arguments: AccountKey BeneficiaryKey AppInstanceKey EntitlementKey [startDate [endDate]]");
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        HashMap<String, Object> childData = new HashMap<String, Object>();
        if (args.length > 4 && !args[4].isEmpty()) {
            childData.put("startDate", dateFormat.parse(args[4]));
        }
        if (args.length > 5 && !args[5].isEmpty()) {
            childData.put("endDate", dateFormat.parse(args[5]));
        }
        Orchestration orchestration = new Orchestration();
        HashMap<String, Serializable> parameters = orchestration.getParameters();
        parameters.put("AccountKey", args[0]);
        parameters.put("BeneficiaryKey", args[1]);
        parameters.put("AppInstanceKey", args[2]);
        parameters.put("Entitlement", new Entitlement(Long.parseLong(args[3])));
        parameters.put("ChildData", childData);
        ContextManager.setValue(APIUtils.USER_KEY, args[1]);

        long processId = CurrentProcess.begin(orchestration);
        try {
            ProvisionEntitlementCheckUserValidationHandler validationHandler = new ProvisionEntitlementCheckUserValidationHandler();
            validationHandler.initialize(new HashMap<String, String>());
            validationHandler.validate(processId, 1, orchestration);
            ProvisionEntitlementActionHandler actionHandler = new ProvisionEntitlementActionHandler();
            actionHandler.initialize(new HashMap<String, String>());
            ContextAware accountKey = actionHandler.execute(processId, 2, orchestration);
            System.out.println(accountKey.getObjectValue());
        } catch (EventFailedException e) {
            System.out.println(e.getErrorCode() + ": " + e.getMessage());
        }
    }
}
