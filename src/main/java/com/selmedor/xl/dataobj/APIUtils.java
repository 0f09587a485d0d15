package com.selmedor.xl.dataobj;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.vo.Orchestration;

/**
 * Helpers that the orchestration handlers share with the API layer.
 */
public final class APIUtils {

    /** The context value that holds the key of the user the running operation is for. */
    public static final String USER_KEY = "userKey";

    /** The context value that holds that user key, encrypted. */
    private static final String ENCRYPTED_USER_KEY = "encryptedUserKey";

    /** The key that encrypts user keys, new in each run of the server. */
    private static final SecretKey SECRET_KEY = newSecretKey();

    private APIUtils() {
    }

    private static SecretKey newSecretKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Puts the context's user key, encrypted, in the context; without a user key nothing is put.
     */
    public static void setEncryptedUserKeyInContext() throws GeneralSecurityException {
        Object userKey = ContextManager.getValue(USER_KEY);
        if (userKey != null) {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, SECRET_KEY);
            ContextManager.setValue(ENCRYPTED_USER_KEY, cipher.doFinal(userKey.toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    public static void clearEncryptedUserKeyFromContext() {
        ContextManager.removeValue(ENCRYPTED_USER_KEY);
    }

    /**
     * Marks in the orchestration's parameters that the operation asked for has completed.
     */
    public static void updateOrchestrationParamForRequestStatus(long processId, Orchestration orchestration) {
        orchestration.getParameters().put("RequestStatus", "Completed");
    }
}
