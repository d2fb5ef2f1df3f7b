package com.fendatro.sdk.verify;

/**
 * Result of the code verification shown before login or registration.
 */
public interface VerifyAfterListern {
    void verifySuccessfully();

    void verificationFailed();
}
