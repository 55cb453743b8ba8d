package com.pridalio.android.gamebase.auth.withdrawal;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseContext;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.auth.AuthErrorFactory;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.CancelTemporaryWithdrawalRequest;
import com.pridalio.android.gamebase.auth.request.TemporaryWithdrawalRequest;
import com.pridalio.android.gamebase.auth.request.WithdrawRequest;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.network.WebSocketResponse;

/**
 * AuthWithdrawal contains the actual will do the processing of the withdraw
 */
public class AuthWithdrawal implements WithdrawalApi, TemporaryWithdrawalApi {
    /**
     * tag string
     */
    public static final String TAG = "AuthWithdraw";

    /**
     * class name string
     */
    public static final String CLASS_NAME = "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw";

    /**
     * application id of given account
     */
    private final String appId;

    /**
     * application key of the account
     */
    private final String appKey;

    /**
     * {@link GamebaseContext} object for handling network communication
     */
    private final GamebaseContext requestClient;

    /**
     * constructor
     *
     * @param context {@link GamebaseContext} object for handling network communication
     * @param appId application id of given account
     * @param appKey application key of the account
     */
    public AuthWithdrawal(@NonNull GamebaseContext context,
                          @NonNull String appId,
                          @NonNull String appKey)
    {
        requestClient = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * request withdrawing user
     *
     * @param userId user id
     * @param accessToken user credential
     * @param listener Withdraw listener
     */
    @Override
    public void requestWithdrawal(@NonNull String userId,
                                  String accessToken,
                                  @NonNull final WithdrawListener listener)
    {
        Logger.d(TAG, "requestWithdraw()");
        // Only the plain withdrawal checks userId up front; an empty id throws here before any
        // request is sent.
        Validate.requireNonEmpty(userId, "userId");

        final WithdrawRequest request = new WithdrawRequest(userId, accessToken, appId, appKey);

        // The callback runs when the request completes, so the listener is never called from this
        // method directly; the answer comes later through handleWithdrawResponse.
        requestClient.sendRequest(request, (requestType, response, exception) ->
                AuthWithdrawal.handleWithdrawResponse(listener, requestType, response, exception));
    }

    /**
     * request withdrawing user.
     *
     * @param userId user id.
     * @param accessToken user credential.
     * @param listener temporary withdrawal listener.
     */
    @Override
    public void requestTemporaryWithdrawal(@NonNull String userId,
                                            String accessToken,
                                            @NonNull final RequestTemporaryWithdrawalListener listener)
    {
        Logger.d(TAG, "requestTemporaryWithdrawal()");

        // Unlike the withdraw path, userId is not validated here, so an empty id goes to the
        // server and any rejection arrives through onFailure.
        final TemporaryWithdrawalRequest request = new TemporaryWithdrawalRequest(userId, accessToken, appId, appKey);
        requestClient.sendRequest(request, (requestType, response, exception) ->
                AuthWithdrawal.handleTemporaryWithdrawalResponse(listener, requestType, response, exception));
    }

    /**
     * cancel withdrawing user.
     *
     * @param userId user id
     * @param accessToken user credential
     * @param listener temporary withdrawal listener
     */
    @Override
    public void cancelTemporaryWithdrawal(@NonNull String userId,
                                           String accessToken,
                                           @NonNull final CancelTemporaryWithdrawalListener listener)
    {
        Logger.d(TAG, "cancelTemporaryWithdrawal()");

        final CancelTemporaryWithdrawalRequest request = new CancelTemporaryWithdrawalRequest(userId, accessToken, appId, appKey);
        requestClient.sendRequest(request, (requestType, response, exception) ->
                AuthWithdrawal.handleCancelTemporaryWithdrawalResponse(listener, requestType, response, exception));
    }

    /**
     * The handling method to {@link WebSocketResponse}
     * if response is success, return success through {@link WithdrawListener}
     * (result code -4100401 is also treated as success)
     * if response is error, return error with {@link AuthErrorFactory}
     *
     * @param listener listener to return error or success
     * @param requestType Gamebase Request type
     * @param response response
     * @param exception thrown exception
     */
    private static void handleWithdrawResponse(WithdrawListener listener, RequestInfo requestType, WebSocketResponse response, GamebaseException exception) {
        // A transport exception ends the flow before the response is inspected, so response may be
        // null on this path.
        if (exception != null) {
            listener.onFailure(exception);
            return;
        }

        // With no exception, a null response is treated as a broken contract and throws instead of
        // reaching the listener.
        Validate.requireNonNull(response, "response");

        if (!response.isSuccessful()) {
            // This one failing result code is reported as success, so a repeated withdraw request
            // does not surface as an error; any other failing code goes to onFailure.
            if (response.getResultCode() == -4100401) {
                Logger.d(TAG, "Request withdraw successful");
                listener.onSuccess();
                return;
            }
            Logger.v(TAG, "Request withdraw failed (" + response.getResponseJson() + ")");
            listener.onFailure(AuthErrorFactory.create(CLASS_NAME, "withdraw", response));
            return;
        }

        Logger.d(TAG, "Request withdraw successful");
        listener.onSuccess();
    }

    /**
     * temporary withdrawal response handler.
     *
     * @param listener temporary withdrawal listener.
     * @param requestType gamebase request type.
     * @param response websocket response.
     * @param exception gamebase exception.
     */
    private static void handleTemporaryWithdrawalResponse(RequestTemporaryWithdrawalListener listener, RequestInfo requestType, WebSocketResponse response, GamebaseException exception) {
        // Gamebase.isSuccess decides here rather than a null check, so the exception passed to
        // onFailure is whatever that call treats as a failure.
        if (!Gamebase.isSuccess(exception)) {
            listener.onFailure(exception);
            return;
        }

        // A null response reaches the listener as error 3999 instead of throwing, unlike the
        // withdraw handler.
        if (response == null) {
            listener.onFailure(GamebaseError.newErrorWithAppendMessage(CLASS_NAME, 3999, "'response' is null!"));
            return;
        }

        if (response.isSuccessful()) {
            AuthToken token = null;
            try {
                // A parse failure is only logged; the null token then falls through to the 3999
                // failure below.
                token = ValueObject.fromJson(response.getResponseJson(), AuthToken.class);
            } catch (Exception e) {
                Logger.v(TAG, e.getMessage());
            }

            // A successful status without TemporaryWithdrawalInfo still counts as failure, because
            // onSuccess requires a non-null info.
            if (token == null || token.getTemporaryWithdrawalInfo() == null) {
                listener.onFailure(GamebaseError.newErrorWithAppendMessage(CLASS_NAME, 3999,
                        "Failed to get TemporaryWithdrawalInfo from response : " + response.toString()));
                return;
            }

            Logger.d(TAG, "Request temporary withdrawal successful");
            listener.onSuccess(token.getTemporaryWithdrawalInfo());
        } else {
            Logger.w(TAG, "Request temporary withdrawal failed (" + response.getResponseJson() + ")");
            // The operation name "withdraw" is shared by all three handlers, so errors from these
            // paths carry the same label.
            listener.onFailure(AuthErrorFactory.create(CLASS_NAME, "withdraw", response));
        }
    }

    /**
     * cancel temporary withdrawal response handler.
     *
     * @param listener temporary withdrawal listener.
     * @param requestType gamebase request type.
     * @param response websocket response.
     * @param exception gamebase exception.
     */
    private static void handleCancelTemporaryWithdrawalResponse(CancelTemporaryWithdrawalListener listener, RequestInfo requestType, WebSocketResponse response, GamebaseException exception) {
        // Same ordering as the temporary withdrawal handler: exception first, then a null response
        // as 3999, then the server status.
        if (!Gamebase.isSuccess(exception)) {
            listener.onFailure(exception);
            return;
        }

        if (response == null) {
            listener.onFailure(GamebaseError.newErrorWithAppendMessage(CLASS_NAME, 3999, "'response' is null!"));
            return;
        }

        if (response.isSuccessful()) {
            Logger.d(TAG, "Cancel temporary withdrawal successful");
            listener.onSuccess();
        } else {
            Logger.w(TAG, "Cancel temporary withdrawal failed (" + response.getResponseJson() + ")");
            listener.onFailure(AuthErrorFactory.create(CLASS_NAME, "withdraw", response));
        }
    }
}
