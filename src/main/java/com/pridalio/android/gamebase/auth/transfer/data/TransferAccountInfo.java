package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A transfer account as the server sends it in a reply's "transfer": the account's id and
 * password, and until when (epoch milliseconds) it can be used.
 */
public final class TransferAccountInfo extends ValueObject {
    /**
     * Null when the reply has no "account" or "condition" object.
     */
    public Account account;
    public Condition condition;

    public static final class Account {
        public String id;
        public String password;
    }

    public static final class Condition {
        public String transferAccountType;
        public String expirationType;
        /**
         * Epoch milliseconds; 0 when the reply omits it.
         */
        public long expirationDate;
    }
}
