/*
 * Builds the renewTransferAccount gateway request, sending the user id as a parameter and the
 * renewal mode, target and account credentials as payload.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.base.Validate;

import java.util.HashMap;
import java.util.Map;

public final class RenewTransferAccountRequest extends GatewayRequest {
    public RenewTransferAccountRequest(String userId, String accessToken, RenewalModeType renewalModeType, RenewalTargetType renewalTargetType, String accountId, String accountPassword, String gatewayApiVersion, String appId) {
        super("renewTransferAccount", accessToken, gatewayApiVersion, appId);

        Validate.requireNonEmpty(userId, "userId");
        putParameter("userId", userId);

        // Enums are sent by their constant names, so a null mode or target throws a
        // NullPointerException at this point.
        putPayload("renewalModeType", renewalModeType.name());

        putPayload("renewalTargetType", renewalTargetType.name());

        Map<String, String> account = new HashMap<>();
        // Null and empty strings both become null, so the account map always holds both id and
        // password keys, possibly with null values.
        account.put("id", (accountId == null || accountId.isEmpty()) ? null : accountId);
        account.put("password", (accountPassword == null || accountPassword.isEmpty()) ? null : accountPassword);
        putPayload("account", account);
    }
}
