package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A login or mapping reply of the gateway: the member ("member": userId and the IdPs mapped to
 * it, each with its "idPCode"), the session token ("token") and, while a temporary withdrawal
 * runs, "temporaryWithdrawal". An empty instance stands for "not logged in".
 */
public final class AuthToken extends ValueObject {
    /**
     * Defaults let an empty AuthToken answer null instead of throwing. The getters still check for
     * null, since a reply with a null "member" or "token" leaves the field null.
     */
    private Member member = new Member();
    private AuthGamebaseToken token = new AuthGamebaseToken();
    private TemporaryWithdrawalInfo temporaryWithdrawal;

    private static final class Member {
        private String userId;
        private List<Map<String, Object>> authList;
    }

    public String getUserId() {
        return member == null ? null : member.userId;
    }

    public String getAccessToken() {
        return getGamebaseToken().getAccessToken();
    }

    public AuthGamebaseToken getGamebaseToken() {
        // A missing token yields a fresh empty one, so getAccessToken returns null rather than
        // throwing.
        return token == null ? new AuthGamebaseToken() : token;
    }

    public List<Map<String, Object>> getAuthMappingList() {
        return member == null ? null : member.authList;
    }

    public void setAuthMappingList(List<Map<String, Object>> authMappingList) {
        // Creates a member so mappings can be set on an empty token; its userId stays null.
        if (member == null) {
            member = new Member();
        }
        member.authList = authMappingList;
    }

    /**
     * The IdP codes mapped to the member, in the reply's order.
     */
    public List<String> getAuthMappingInfoKeyList() {
        List<String> keys = new ArrayList<>();
        if (getAuthMappingList() != null) {
            for (Map<String, Object> mapping : getAuthMappingList()) {
                // An entry without "idPCode" adds null; a value that is not a String throws
                // ClassCastException.
                keys.add((String) mapping.get("idPCode"));
            }
        }
        // Empty, never null, when there are no mappings.
        return keys;
    }

    public TemporaryWithdrawalInfo getTemporaryWithdrawalInfo() {
        return temporaryWithdrawal;
    }
}
