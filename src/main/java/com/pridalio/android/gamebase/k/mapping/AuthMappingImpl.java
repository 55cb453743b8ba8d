/*
 * Adds and removes links between a logged-in user and an identity provider through four
 * operations: remove, add, forced add with a key, and forced add with a ticket. Each public method
 * checks its arguments, builds a request carrying the stored appId and appKey, and hands it to
 * client.execute, whose lambda routes the reply to a matching static handler. Every handler tries
 * to parse an AuthToken first, then reports a transport error, a server-side failure, or success,
 * so the callback gets whatever token could be read. The only state is three final fields set in
 * the constructor.
 */
package com.pridalio.android.gamebase.k.mapping;

import com.pridalio.android.gamebase.GamebaseContext;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.request.AddMappingRequest;
import com.pridalio.android.gamebase.auth.request.ForcingMappingRequest;
import com.pridalio.android.gamebase.auth.request.RemoveMappingRequest;
import com.pridalio.android.gamebase.auth.AuthErrorFactory;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.network.WebSocketResponse;

/**
 * AuthMapping 클래스는 기존에 GB 계정과 IdP 와의 매핑/언매핑 을 수행하기 위한 클래스입니다.
 */
public final class AuthMappingImpl implements AuthMappingService {

    private final GamebaseContext client;
    private final String appId;
    private final String appKey;

    /**
     * The GamebaseContext arrives as the parameter named token and is stored as client.
     */
    public AuthMappingImpl(GamebaseContext token, String appId, String appKey) {
        this.client = token;
        this.appId = appId;
        this.appKey = appKey;
    }


    @Override
    public void requestRemoveMapping(String idpCode, String userId, String accessToken, final RemoveMappingCallback callback) {
        Logger.d("AuthMapping", "requestRemoveMapping()");
        Validate.requireNonEmpty(idpCode, "providerName");
        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        RemoveMappingRequest request = new RemoveMappingRequest(idpCode, userId, accessToken, appId, appKey);

        client.execute(request, (result, response, exception) -> handleRemoveMappingResult(callback, result, response, exception));
    }

    private static void handleRemoveMappingResult(
        RemoveMappingCallback callback,
        RequestInfo apiResult,
        WebSocketResponse rawResponse,
        GamebaseException error
	) {
        // Parsing runs before the error check so onFailure can return a token from an error reply;
        // with a null rawResponse, getResponseJson throws, the exception is logged, and authToken
        // stays null.
        AuthToken authToken = null;
        try {
            authToken = ValueObject.fromJson(rawResponse.getResponseJson(), AuthToken.class);
        } catch (Exception e) {
            Logger.v("AuthMapping", e.getMessage());
        }

        // A transport error is reported with whatever token was parsed, which is null when no
        // response arrived.
        if (error != null) {
            callback.onFailure(authToken, error);
            return;
        }

        // This is only reached when no transport error occurred, so a null response here means the
        // reply had neither an error nor a body.
        Validate.requireNonNull(rawResponse, "response");

        // A failing reply becomes an exception from AuthErrorFactory tagged "removeMapping", while
        // the parsed token, if any, still goes to the caller.
        if (!rawResponse.isSuccessful()) {
            Logger.v("AuthMapping", "Request removeMapping failed (" + rawResponse.getResponseJson() + ")");
            callback.onFailure(authToken, AuthErrorFactory.create("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "removeMapping", rawResponse));
            return;
        }

        Logger.d("AuthMapping", "Request removeMapping successful");
        Logger.i("AuthMapping", "authToken received");
        callback.onSuccess(authToken);
    }


    @Override
    public void requestAddMapping(String userId, String accessToken, AuthProviderConfiguration authProviderConfiguration, AuthProviderCredentials authProviderCredential, final AddMappingCallback callback) {
        Logger.d("AuthMapping", "requestAddMapping()");
        // accessToken is not checked on this path, unlike in requestRemoveMapping.
        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonNull(authProviderConfiguration, "providerConfiguration");
        Validate.requireNonNull(authProviderCredential, "providerCredential");

        // The false argument marks this as a normal, non-forced add; requestForcedAddMapping
        // passes true plus the key.
        AddMappingRequest request = new AddMappingRequest(userId, accessToken, false, authProviderConfiguration, authProviderCredential, appId, appKey);

        client.execute(request, (result, response, exception) -> handleAddMappingResult(callback, result, response, exception));
    }

    /**
     * This handler follows the same order as handleRemoveMappingResult, with failures tagged
     * "addMapping".
     */
    private static void handleAddMappingResult(
        AddMappingCallback callback,
        RequestInfo apiResult,
        WebSocketResponse rawResponse,
        GamebaseException error
	) {
        AuthToken authToken = null;
        try {
            authToken = ValueObject.fromJson(rawResponse.getResponseJson(), AuthToken.class);
        } catch (Exception e) {
            Logger.v("AuthMapping", e.getMessage());
        }

        if (error != null) {
            callback.onFailure(authToken, error);
            return;
        }

        Validate.requireNonNull(rawResponse, "response");

        if (!rawResponse.isSuccessful()) {
            Logger.v("AuthMapping", "Request addMapping failed (" + rawResponse.getResponseJson() + ")");
            callback.onFailure(authToken, AuthErrorFactory.create("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping", rawResponse));
            return;
        }

        Logger.d("AuthMapping", "Request addMapping successful");
        Logger.i("AuthMapping", "authToken received");
        callback.onSuccess(authToken);
    }


    @Override
    public void requestForcedAddMapping(String userId, String accessToken, String forcingMappingKey, AuthProviderConfiguration authProviderConfiguration, AuthProviderCredentials authProviderCredential, final AddMappingCallback callback) {
        Logger.d("AuthMapping", "requestAddMapping forcibly()");
        // Only userId and forcingMappingKey are checked here; the provider configuration and
        // credential go into the request as given.
        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(forcingMappingKey, "forcingMappingKey");

        AddMappingRequest request = new AddMappingRequest(userId, accessToken, true, forcingMappingKey, authProviderConfiguration, authProviderCredential, appId, appKey);

        client.execute(request, (result, response, exception) -> handleForcedAddMappingResult(callback, result, response, exception));
    }

    /**
     * Identical in order and tags to handleAddMappingResult, so a forced add also reports its
     * failures under "addMapping".
     */
    private static void handleForcedAddMappingResult(
        AddMappingCallback callback,
        RequestInfo apiResult,
        WebSocketResponse rawResponse,
        GamebaseException error
	) {
        AuthToken authToken = null;
        try {
            authToken = ValueObject.fromJson(rawResponse.getResponseJson(), AuthToken.class);
        } catch (Exception e) {
            Logger.v("AuthMapping", e.getMessage());
        }

        if (error != null) {
            callback.onFailure(authToken, error);
            return;
        }

        Validate.requireNonNull(rawResponse, "response");

        if (!rawResponse.isSuccessful()) {
            Logger.v("AuthMapping", "Request addMapping failed (" + rawResponse.getResponseJson() + ")");
            callback.onFailure(authToken, AuthErrorFactory.create("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping", rawResponse));
            return;
        }

        Logger.d("AuthMapping", "Request addMapping successful");
        Logger.i("AuthMapping", "authToken received");
        callback.onSuccess(authToken);
    }

    @Override
    public void requestForcedAddMappingWithTicket(String userId, String currentUserAccessToken, ForcingMappingTicket forcingMappingTicket, AddMappingCallback callback) {
        Logger.d("AuthMapping", "requestAddMapping forcibly()");
        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(currentUserAccessToken, "currentUserAccessToken");
        // The ticket itself must be non-null, since its fields are read directly; its key, IdP
        // code and access token must each be non-empty.
        Validate.requireNonEmpty(forcingMappingTicket.forcingMappingKey, "forcingMappingKey");
        Validate.requireNonEmpty(forcingMappingTicket.idPCode, "idPCode");
        Validate.requireNonEmpty(forcingMappingTicket.accessToken, "mappedUserAccessToken");

        // The ticket takes the place of the configuration and credential used by the other add
        // paths, and the request goes through ForcingMappingRequest rather than AddMappingRequest.
        ForcingMappingRequest request = new ForcingMappingRequest(userId, currentUserAccessToken, forcingMappingTicket, appId, appKey);

        client.execute(request, (result, response, exception) -> handleForcedAddMappingTicketResult(callback, result, response, exception));
    }

    /**
     * Same order as the other handlers; only the log text differs, while the error tag stays
     * "addMapping".
     */
    private static void handleForcedAddMappingTicketResult(
        AddMappingCallback callback,
        RequestInfo apiResult,
        WebSocketResponse rawResponse,
        GamebaseException error
	) {
        AuthToken authToken = null;
        try {
            authToken = ValueObject.fromJson(rawResponse.getResponseJson(), AuthToken.class);
        } catch (Exception e) {
            Logger.v("AuthMapping", e.getMessage());
        }

        if (error != null) {
            callback.onFailure(authToken, error);
            return;
        }

        Validate.requireNonNull(rawResponse, "response");

        if (!rawResponse.isSuccessful()) {
            Logger.v("AuthMapping", "Request addMappingForcibly failed (" + rawResponse.getResponseJson() + ")");
            callback.onFailure(authToken, AuthErrorFactory.create("com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping", rawResponse));
            return;
        }

        Logger.d("AuthMapping", "Request addMappingForcibly successful");
        Logger.i("AuthMapping", "authToken received");
        // As in every handler here, success passes on authToken even when parsing failed and left
        // it null.
        callback.onSuccess(authToken);
    }
}
