/* Stand-in for TapTap's login error (com.taptap.sdk.AccountGlobalError), which no Maven registry serves. */
package com.taptap.sdk;

/**
 * Why a TapTap login failed; {@link #getMessage()} gives the cause.
 */
public class AccountGlobalError extends Throwable {

    public AccountGlobalError(String message) {
        super(message);
    }
}
