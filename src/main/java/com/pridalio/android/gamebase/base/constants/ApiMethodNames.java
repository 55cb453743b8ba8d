/*
 * Defines the string names of internal API methods as constants. They are grouped as login and
 * logout, account mapping and withdrawal, account transfer, and temporary withdrawal and
 * short-term tickets.
 */
package com.pridalio.android.gamebase.base.constants;

/**
 * Internal API method names
 *
 */
public class ApiMethodNames {
    public static final String TOKEN_LOGIN = "tokenLogin";
    public static final String ID_P_LOGIN = "idPLogin";
    public static final String LOGOUT = "logout";

    public static final String ADD_MAPPING = "addMapping";
    public static final String ADD_MAPPING_FORCIBLY = "addMappingForcibly";
    public static final String REMOVE_MAPPING = "removeMapping";
    public static final String WITHDRAW = "withdraw";

    public static final String GET_TRANSFER_ACCOUNT = "getTransferAccount";
    public static final String ISSUE_TRANSFER_ACCOUNT = "issueTransferAccount";
    public static final String RENEW_TRANSFER_ACCOUNT = "renewTransferAccount";
    public static final String TRANSFER_ACCOUNT_WITH_ID_P_LOGIN = "transferAccountWithIdPLogin";

    public static final String TEMPORARY_WITHDRAWAL = "temporaryWithdrawal";
    public static final String CANCEL_TEMPORARY_WITHDRAWAL = "cancelTemporaryWithdrawal";
    public static final String ISSUE_SHORT_TERM_TICKET = "issueShortTermTicket";
    /**
     * This name only adds a suffix to ISSUE_SHORT_TERM_TICKET, so any match by string must compare
     * the whole value, not a prefix.
     */
    public static final String ISSUE_SHORT_TERM_TICKET_WITHOUT_LOGIN = "issueShortTermTicketWithoutLogin";
}
