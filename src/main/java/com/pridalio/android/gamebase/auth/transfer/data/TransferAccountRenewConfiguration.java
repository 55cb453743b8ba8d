/*
 * Holds the four renewal settings, set once in the constructor and read back through getters.
 * Being a ValueObject, it prints as its JSON.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The settings of Gamebase.renewTransferAccount. With AUTO the id and password may be null.
 */
public final class TransferAccountRenewConfiguration extends ValueObject {
    /**
     * All four fields are final, so an instance never changes after construction.
     */
    private final RenewalModeType renewalModeType;
    private final RenewalTargetType renewalTargetType;
    private final String accountId;
    private final String accountPassword;

    /**
     * The arguments are stored exactly as given. No combination of mode, target, id or password is
     * checked here.
     */
    public TransferAccountRenewConfiguration(RenewalModeType renewalModeType, RenewalTargetType renewalTargetType,
                                             String accountId, String accountPassword) {
        this.renewalModeType = renewalModeType;
        this.renewalTargetType = renewalTargetType;
        this.accountId = accountId;
        this.accountPassword = accountPassword;
    }

    public RenewalModeType getRenewalModeType() {
        return renewalModeType;
    }

    public RenewalTargetType getRenewalTargetType() {
        return renewalTargetType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountPassword() {
        return accountPassword;
    }
}
