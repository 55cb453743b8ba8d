// Stand-in for the gateway's member APIs (productId "gateway": idPLogin, tokenLogin, logout, withdraw, addMapping
// with and without forcing, addMappingForcibly, removeMapping, temporaryWithdrawal and its cancel,
// issue/get/renewTransferAccount, transferAccountWithIdPLogin), part of GatewayServer. It keeps its users: each with
// the IdP accounts mapped to it, its session tokens, a ban, a temporary withdrawal and a transfer account. An IdP
// account is the idPInfo's accessToken (or authorizationCode, or session): a new one logs in as a new user, a mapped
// one as its user; mapping an account that another user holds fails with a forcing mapping ticket in errorExtras.
package com.pridalio.stubs.gateway;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthApis {
    public static final int INVALID_TOKEN = -4010003;
    public static final int INVALID_MEMBER = -4010204;
    public static final int BANNED_MEMBER = -4010205;
    public static final int INVALID_PARAMETER = -4000001;
    public static final int NOT_MAPPED = -4040301;
    public static final int ALREADY_MAPPED = -4000301;
    public static final int NO_TRANSFER_ACCOUNT = -4040901;
    public static final int WRONG_TRANSFER_ACCOUNT = -4000901;
    public static final long GRACE_PERIOD_MILLIS = 7L * 24 * 60 * 60 * 1000;
    public static final long TRANSFER_VALID_MILLIS = 365L * 24 * 60 * 60 * 1000;

    /** One member; tests read it and may ban it. */
    public static final class User {
        public final String userId;
        /** idPCode → IdP account, in mapping order. */
        public final Map<String, String> mappings = new LinkedHashMap<>();
        public String banMessage;
        public long gracePeriodDate;
        public String transferId;
        public String transferPassword;
        public long transferExpirationDate;

        User(String userId) {
            this.userId = userId;
        }
    }

    private static final class Ticket {
        final String idPCode;
        final String account;
        final String mappedUserId;
        final String accessToken;
        final long expirationDate;

        Ticket(String idPCode, String account, String mappedUserId, String accessToken, long expirationDate) {
            this.idPCode = idPCode;
            this.account = account;
            this.mappedUserId = mappedUserId;
            this.accessToken = accessToken;
            this.expirationDate = expirationDate;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    /** idPCode + "/" + account → userId */
    private final Map<String, String> accounts = new HashMap<>();
    /** session token → userId */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    /** transfer account id → userId */
    private final Map<String, String> transferIds = new HashMap<>();

    public static AuthApis install(GatewayServer server) {
        AuthApis apis = new AuthApis();
        server.register("gateway", "idPLogin", apis::idPLogin);
        server.register("gateway", "tokenLogin", apis::tokenLogin);
        server.register("gateway", "logout", apis::logout);
        server.register("gateway", "withdraw", apis::withdraw);
        server.register("gateway", "addMapping", apis::addMapping);
        server.register("gateway", "addMappingForcibly", apis::addMappingForcibly);
        server.register("gateway", "removeMapping", apis::removeMapping);
        server.register("gateway", "temporaryWithdrawal", apis::temporaryWithdrawal);
        server.register("gateway", "cancelTemporaryWithdrawal", apis::cancelTemporaryWithdrawal);
        server.register("gateway", "issueTransferAccount", apis::issueTransferAccount);
        server.register("gateway", "getTransferAccount", apis::getTransferAccount);
        server.register("gateway", "renewTransferAccount", apis::renewTransferAccount);
        server.register("gateway", "transferAccountWithIdPLogin", apis::transferAccountWithIdPLogin);
        return apis;
    }

    public synchronized User getUser(String userId) {
        return users.get(userId);
    }

    /** The user an IdP account is mapped to, or null. */
    public synchronized User findUser(String idPCode, String account) {
        String userId = accounts.get(idPCode + "/" + account);
        return userId == null ? null : users.get(userId);
    }

    /** Whether a session token is still valid for the user (the user that holds it, or null). */
    public synchronized String getTokenUser(String accessToken) {
        return tokens.get(accessToken);
    }

    public synchronized void ban(String userId, String message) {
        users.get(userId).banMessage = message;
    }

    /** Ends every session of the user, as a login on another device or an expiry does. */
    public synchronized void expireTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    private synchronized JSONObject idPLogin(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        JSONObject idPInfo = call.payload.optJSONObject("idPInfo");
        String idPCode = idPCode(idPInfo);
        String account = account(idPInfo);
        String userId = accounts.get(idPCode + "/" + account);
        User user = userId == null ? newUser(idPCode, account) : users.get(userId);
        return login(user);
    }

    private synchronized JSONObject tokenLogin(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        JSONObject tokenInfo = call.payload.optJSONObject("tokenInfo");
        String idPCode = idPCode(tokenInfo);
        User user = users.get(tokens.get(tokenInfo.optString("accessToken")));
        if (user == null || !user.mappings.containsKey(idPCode)) {
            throw new GatewayServer.Failure(INVALID_MEMBER, "No member for this token and IdP " + idPCode);
        }
        return login(user);
    }

    private synchronized JSONObject logout(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        authorized(call);
        tokens.remove(call.parameters.optString("accessToken"));
        return new JSONObject();
    }

    private synchronized JSONObject withdraw(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        users.remove(user.userId);
        accounts.values().removeIf(user.userId::equals);
        tokens.values().removeIf(user.userId::equals);
        transferIds.values().removeIf(user.userId::equals);
        return new JSONObject();
    }

    private synchronized JSONObject addMapping(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        JSONObject idPInfo = call.payload.optJSONObject("idPInfo");
        String idPCode = idPCode(idPInfo);
        String account = account(idPInfo);
        String holderId = accounts.get(idPCode + "/" + account);
        if (user.userId.equals(holderId) || user.mappings.containsKey(idPCode)) {
            throw new GatewayServer.Failure(ALREADY_MAPPED, "The user already has a " + idPCode + " mapping");
        }
        if (holderId != null) {
            Ticket ticket = tickets.get(call.parameters.optString("forcingMappingKey"));
            if (!call.parameters.optBoolean("forcing") || ticket == null || !ticket.mappedUserId.equals(holderId)
                    || !ticket.account.equals(account) || ticket.expirationDate < System.currentTimeMillis()) {
                throw conflict(idPCode, account, holderId);
            }
            tickets.values().remove(ticket);
            move(idPCode, account, holderId, user);
        } else {
            map(user, idPCode, account);
        }
        return member(user).put("token", new JSONObject().put("accessToken", call.headers.optString("X-TCGB-Access-Token")));
    }

    private synchronized JSONObject addMappingForcibly(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        Ticket ticket = tickets.remove(call.parameters.optString("forcingMappingKey"));
        if (ticket == null || ticket.expirationDate < System.currentTimeMillis()
                || !ticket.mappedUserId.equals(call.payload.optString("mappedUserId"))) {
            throw new GatewayServer.Failure(INVALID_PARAMETER, "Invalid forcing mapping key");
        }
        if (user.mappings.containsKey(ticket.idPCode)) {
            throw new GatewayServer.Failure(ALREADY_MAPPED, "The user already has a " + ticket.idPCode + " mapping");
        }
        move(ticket.idPCode, ticket.account, ticket.mappedUserId, user);
        return member(user).put("token", new JSONObject().put("accessToken", call.headers.optString("X-TCGB-Access-Token")));
    }

    private synchronized JSONObject removeMapping(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        String idPCode = call.parameters.optString("idPCode");
        String account = user.mappings.get(idPCode);
        if (account == null || user.mappings.size() == 1) {
            throw new GatewayServer.Failure(NOT_MAPPED, "No " + idPCode + " mapping to remove");
        }
        user.mappings.remove(idPCode);
        accounts.remove(idPCode + "/" + account);
        return member(user).put("token", new JSONObject().put("accessToken", call.headers.optString("X-TCGB-Access-Token")));
    }

    private synchronized JSONObject temporaryWithdrawal(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        user.gracePeriodDate = System.currentTimeMillis() + GRACE_PERIOD_MILLIS;
        return new JSONObject().put("temporaryWithdrawal", new JSONObject().put("gracePeriodDate", user.gracePeriodDate));
    }

    private synchronized JSONObject cancelTemporaryWithdrawal(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        if (user.gracePeriodDate == 0) {
            throw new GatewayServer.Failure(INVALID_PARAMETER, "No temporary withdrawal to cancel");
        }
        user.gracePeriodDate = 0;
        return new JSONObject();
    }

    private synchronized JSONObject issueTransferAccount(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        setTransfer(user, randomString(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"), randomString(10, null));
        return transfer(user);
    }

    private synchronized JSONObject getTransferAccount(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        if (user.transferId == null) {
            throw new GatewayServer.Failure(NO_TRANSFER_ACCOUNT, "No transfer account issued");
        }
        return transfer(user);
    }

    private synchronized JSONObject renewTransferAccount(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        User user = authorized(call);
        if (user.transferId == null) {
            throw new GatewayServer.Failure(NO_TRANSFER_ACCOUNT, "No transfer account issued");
        }
        boolean manual = "MANUAL".equals(call.payload.optString("renewalModeType"));
        boolean renewId = "ID_PASSWORD".equals(call.payload.optString("renewalTargetType"));
        JSONObject account = call.payload.optJSONObject("account");
        String id = manual && account != null ? account.optString("id", null) : null;
        String password = manual && account != null ? account.optString("password", null) : null;
        if (manual && (password == null || (renewId && id == null))) {
            throw new GatewayServer.Failure(INVALID_PARAMETER, "A manual renewal needs the new account values");
        }
        if (id != null && transferIds.containsKey(id) && !user.userId.equals(transferIds.get(id))) {
            throw new GatewayServer.Failure(INVALID_PARAMETER, "The transfer account id is taken");
        }
        String newId = renewId ? (id != null ? id : randomString(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789")) : user.transferId;
        setTransfer(user, newId, password != null ? password : randomString(10, null));
        return transfer(user);
    }

    private synchronized JSONObject transferAccountWithIdPLogin(GatewayServer.Call call) throws GatewayServer.Failure, JSONException {
        JSONObject account = call.payload.optJSONObject("account");
        User user = account == null ? null : users.get(transferIds.get(account.optString("id")));
        if (user == null || !user.transferPassword.equals(account.optString("password"))) {
            throw new GatewayServer.Failure(WRONG_TRANSFER_ACCOUNT, "Wrong transfer account id or password");
        }
        if (user.transferExpirationDate < System.currentTimeMillis()) {
            throw new GatewayServer.Failure(WRONG_TRANSFER_ACCOUNT, "The transfer account has expired");
        }
        // The device's guest account now belongs to the transferred user; the account is used up.
        JSONObject idPInfo = call.payload.optJSONObject("idPInfo");
        String idPCode = idPCode(idPInfo);
        String guest = account(idPInfo);
        String oldHolder = accounts.get(idPCode + "/" + guest);
        if (oldHolder != null && !oldHolder.equals(user.userId)) {
            move(idPCode, guest, oldHolder, null);
        }
        String oldGuest = user.mappings.remove(idPCode);
        if (oldGuest != null) {
            accounts.remove(idPCode + "/" + oldGuest);
        }
        map(user, idPCode, guest);
        transferIds.remove(user.transferId);
        user.transferId = null;
        return login(user);
    }

    private User newUser(String idPCode, String account) {
        User user;
        do {
            user = new User(randomString(12, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"));
        } while (users.containsKey(user.userId));
        users.put(user.userId, user);
        map(user, idPCode, account);
        return user;
    }

    private void map(User user, String idPCode, String account) {
        user.mappings.put(idPCode, account);
        accounts.put(idPCode + "/" + account, user.userId);
    }

    /** Takes the account from its holder (who keeps its other mappings) and maps it to user, if any. */
    private void move(String idPCode, String account, String holderId, User user) {
        User holder = users.get(holderId);
        if (holder != null) {
            holder.mappings.remove(idPCode);
        }
        accounts.remove(idPCode + "/" + account);
        if (user != null) {
            map(user, idPCode, account);
        }
    }

    private JSONObject login(User user) throws GatewayServer.Failure, JSONException {
        if (user.banMessage != null) {
            long now = System.currentTimeMillis();
            JSONObject ban = new JSONObject().put("userId", user.userId).put("banType", "PERMANENT")
                .put("beginDate", now).put("endDate", 0).put("message", user.banMessage)
                .put("csInfo", "help@game.invalid").put("csUrl", "");
            throw new GatewayServer.Failure(BANNED_MEMBER, "Banned member",
                new JSONObject().put("errorExtras", new JSONObject().put("ban", ban)));
        }
        String token = randomString(32, null);
        tokens.put(token, user.userId);
        JSONObject answer = member(user).put("token", new JSONObject().put("accessToken", token));
        if (user.gracePeriodDate > System.currentTimeMillis()) {
            answer.put("temporaryWithdrawal", new JSONObject().put("gracePeriodDate", user.gracePeriodDate));
        }
        return answer;
    }

    private GatewayServer.Failure conflict(String idPCode, String account, String holderId) throws JSONException {
        String key = randomString(24, null);
        String holderToken = randomString(32, null);
        tokens.put(holderToken, holderId);
        long expiration = System.currentTimeMillis() + 10 * 60 * 1000;
        tickets.put(key, new Ticket(idPCode, account, holderId, holderToken, expiration));
        JSONObject ticket = new JSONObject().put("accessToken", holderToken).put("idPCode", idPCode)
            .put("mappedUserId", holderId).put("expirationDate", expiration).put("forcingMappingKey", key);
        return new GatewayServer.Failure(ALREADY_MAPPED, "The IdP account is mapped to another user",
            new JSONObject().put("errorExtras", new JSONObject().put("forcingMappingTicket", ticket)));
    }

    private JSONObject member(User user) throws JSONException {
        JSONArray authList = new JSONArray();
        for (Map.Entry<String, String> mapping : user.mappings.entrySet()) {
            authList.put(new JSONObject().put("idPCode", mapping.getKey()).put("authKey", mapping.getValue())
                .put("userId", user.userId));
        }
        return new JSONObject().put("member", new JSONObject().put("userId", user.userId)
            .put("valid", "Y").put("authList", authList));
    }

    private void setTransfer(User user, String id, String password) {
        if (user.transferId != null) {
            transferIds.remove(user.transferId);
        }
        user.transferId = id;
        user.transferPassword = password;
        user.transferExpirationDate = System.currentTimeMillis() + TRANSFER_VALID_MILLIS;
        transferIds.put(id, user.userId);
    }

    private static JSONObject transfer(User user) throws JSONException {
        return new JSONObject().put("transfer", new JSONObject()
            .put("account", new JSONObject().put("id", user.transferId).put("password", user.transferPassword))
            .put("condition", new JSONObject().put("transferAccountType", "ID_PASSWORD")
                .put("expirationType", "LIMITED_PERIOD").put("expirationDate", user.transferExpirationDate)));
    }

    /** The user named by the request's userId, when the session token in the headers is one of its own. */
    private User authorized(GatewayServer.Call call) throws GatewayServer.Failure {
        String userId = call.parameters.optString("userId");
        String holder = tokens.get(call.headers.optString("X-TCGB-Access-Token"));
        if (holder == null || !holder.equals(userId) || !users.containsKey(userId)) {
            throw new GatewayServer.Failure(INVALID_TOKEN, "The access token is not valid for user " + userId);
        }
        return users.get(userId);
    }

    private static String idPCode(JSONObject info) throws GatewayServer.Failure {
        String idPCode = info == null ? "" : info.optString("idPCode");
        if (idPCode.isEmpty()) {
            throw new GatewayServer.Failure(INVALID_PARAMETER, "No idPCode");
        }
        return idPCode;
    }

    private static String account(JSONObject idPInfo) throws GatewayServer.Failure {
        for (String key : new String[] {"accessToken", "authorizationCode", "session"}) {
            String value = idPInfo.optString(key);
            if (!value.isEmpty()) {
                return value;
            }
        }
        throw new GatewayServer.Failure(INVALID_PARAMETER, "No IdP credential in idPInfo");
    }

    private String randomString(int length, String alphabet) {
        String chars = alphabet != null ? alphabet
            : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
