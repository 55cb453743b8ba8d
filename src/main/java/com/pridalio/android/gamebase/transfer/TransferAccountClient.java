/*
 * Carries out the account-transfer calls. Each call builds a request object from the tokens plus
 * the stored appId and appVersion, sends it through GamebaseContext.sendRequest, and handles the
 * reply in a static handler. Each handler checks in order: a transport error is passed through
 * unchanged, an unsuccessful response becomes an error from AuthErrorFactory, and otherwise the
 * payload is parsed, with any parse exception turned into error code 4. Ask, issue and renew read
 * the response's transfer map into TransferAccountInfo. The IdP login reads the whole response
 * JSON into an AuthToken. Renew checks the password locally first and fails with code 3 without
 * sending anything.
 */
package com.pridalio.android.gamebase.transfer;

import com.pridalio.android.gamebase.GamebaseContext;
import com.pridalio.android.gamebase.auth.AuthErrorFactory;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.GetTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.IssueTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.RenewTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.TransferAccountWithIdPLoginRequest;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.network.WebSocketResponse;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TransferAccountClient implements TransferAccountApi {

    // 계정의 비밀번호 패턴
    public static final String ACCOUNT_PASSWORD_PATTERN = "[a-zA-Z0-9!@#$%^&*()_+\\-=~]*";

    /**
     * Request channel shared by all four operations.
     */
    private final GamebaseContext api;
    /**
     * appId and appVersion are fixed for each client and added to every request it builds.
     */
    private final String appId;
    private final String appVersion;

    public TransferAccountClient(GamebaseContext api, String appId, String appVersion) {
        this.api = api;
        this.appId = appId;
        this.appVersion = appVersion;
    }

    /**
     * The order of checks matters: response is read only after error is known to be null, and
     * parsing happens only on a successful response. Every error path passes null as the info
     * argument.
     */
    private static void handleAskResult(AskCallback callback, RequestInfo result, WebSocketResponse response, GamebaseException error) {
        if (error != null) {
            Logger.d("AuthTransfer", "askTransferAccount failed(" + error.toString() + ").");
            callback.onError(null, error);
            return;
        }
        if (!response.isSuccessful()) {
            Logger.v("AuthTransfer", "Request askTransferAccount failed (" + response.getResponseJson() + ")");
            // The operation name given to the factory is "getTransferAccount", not the method's
            // name.
            callback.onError(null, AuthErrorFactory.create("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", "getTransferAccount", response));
            return;
        }
        try {
            // The transfer map is turned into a JSON string and then parsed into
            // TransferAccountInfo, so any shape mismatch shows up as an exception in this try
            // block.
            Map<String, Object> pushObject = response.getTransfer();
            String pushAccountString = JsonUtil.toJSONString(pushObject);
            TransferAccountInfo gamebaseTransferAccountInfo = ValueObject.fromJson(pushAccountString, TransferAccountInfo.class);
            callback.onSuccess(gamebaseTransferAccountInfo);
        } catch (Exception e) {
            Logger.e("AuthTransfer", "An exception occur when try to askTransferAccount : " + e.getMessage());
            // Any failure while converting or parsing is reported with code 4 and wraps the
            // exception.
            callback.onError(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, e));
        }
    }

    @Override
    public void askTransferAccount(String accessToken, String refreshToken, AskCallback callback) {
        Logger.d("AuthTransfer", "askTransferAccount()");
        GetTransferAccountRequest request = new GetTransferAccountRequest(accessToken, refreshToken, appId, appVersion);
        // The lambda only adapts sendRequest's three-argument reply to the static handler, which
        // keeps the callback.
        api.sendRequest(request, (result, response, error) -> handleAskResult(callback, result, response, error));
    }

    @Override
    public void issueTransferAccount(String accessToken, String refreshToken, IssueCallback callback) {
        Logger.d("AuthTransfer", "issueTransferAccount()");
        IssueTransferAccountRequest request = new IssueTransferAccountRequest(accessToken, refreshToken, appId, appVersion);
        api.sendRequest(request, (result, response, error) -> handleIssueResult(callback, result, response, error));
    }

    @Override
    public void renewTransferAccount(String accessToken, String refreshToken, TransferAccountRenewConfiguration configuration, RenewCallback callback) {
        // The fields are read before validation, and the same values go into the request if it
        // passes.
        RenewalModeType renewalModeType = configuration.getRenewalModeType();
        RenewalTargetType renewalTargetType = configuration.getRenewalTargetType();
        String accountId = configuration.getAccountId();
        String accountPassword = configuration.getAccountPassword();

        Logger.d("AuthTransfer", "renewTransferAccount()");
        // When validation fails, the request is never sent and the callback gets code 3 with the
        // allowed-character message added.
        if (!isValidRenewConfiguration(configuration)) {
            callback.onError(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 3, "The Account Password should be alphabet or number or one of the !@#$%^&*()_+-=."));
            return;
        }

        // Arguments follow the request's positional order: tokens, mode, target, account id,
        // password, then app id and version.
        RenewTransferAccountRequest request = new RenewTransferAccountRequest(accessToken, refreshToken, renewalModeType, renewalTargetType, accountId, accountPassword, appId, appVersion);
        api.sendRequest(request, (result, response, error) -> handleRenewResult(callback, result, response, error));
    }

    @Override
    public void requestTransferAccountWithIdpLogin(String accessToken, String refreshToken, AuthProviderConfiguration providerInfo, AuthProviderCredentials loginInfo, IdpLoginCallback callback) {
        Logger.d("AuthTransfer", "requestTransferAccountWithIdpLogin()");
        TransferAccountWithIdPLoginRequest request = new TransferAccountWithIdPLoginRequest(accessToken, refreshToken, providerInfo, loginInfo, appId, appVersion);
        api.sendRequest(request, (result, response, error) -> handleIdpLoginResult(callback, result, response, error));
    }

    /**
     * 이관 계정 갱신 설정이 유효한지 체크합니다.
     *
     * @param configuration 이관 계정 갱신 설정
     */
    public boolean isValidRenewConfiguration(TransferAccountRenewConfiguration configuration) {
        // The rule is this. If the mode is AUTO and no password is given, the configuration passes
        // without a check. In every other case, the password must match ACCOUNT_PASSWORD_PATTERN.
        String accountPassword = configuration.getAccountPassword();

        // 자동갱신시에는 accountPassword 설정하지 않은 경우, 설정시만 유효성체크
        if (accountPassword == null && configuration.getRenewalModeType() == RenewalModeType.AUTO) {
            return true;
        }
        return isValidPassword(configuration.getAccountPassword());
    }

    /**
     * password가 영문과 숫자, 특수기호 !@#$%^&*()_-+=~으로만 구성되었는지 체크합니다.
     *
     * @param password 체크할 비밀번호
     */
    public boolean isValidPassword(String password) {
        // The pattern is compiled on every call. The escaped "\-" inside the class is a literal
        // hyphen, so the allowed characters are letters, digits and ! @ # $ % ^ & * ( ) _ + - = ~.
        Pattern p1 = Pattern.compile(ACCOUNT_PASSWORD_PATTERN);
        Matcher m1 = p1.matcher(password);
        // matches() needs the whole string to fit. "pass_word-1" passes, while "pass word" fails
        // because of the space. Because the class is quantified with *, the empty string also
        // matches.
        return m1.matches();
    }

    /**
     * Works the same way as handleAskResult, but reports errors under the name
     * "issueTransferAccount".
     */
    private static void handleIssueResult(IssueCallback callback, RequestInfo result, WebSocketResponse response, GamebaseException error) {
        if (error != null) {
            Logger.d("AuthTransfer", "issueTransferAccount failed(" + error.toString() + ").");
            callback.onError(null, error);
            return;
        }
        if (!response.isSuccessful()) {
            Logger.v("AuthTransfer", "Request issueTransferAccount failed (" + response.getResponseJson() + ")");
            callback.onError(null, AuthErrorFactory.create("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", "issueTransferAccount", response));
            return;
        }
        try {
            // Parses the transfer map the same way the ask result does: map, then JSON string,
            // then TransferAccountInfo.
            Map<String, Object> responseTransfer = response.getTransfer();
            String pushAccountString = JsonUtil.toJSONString(responseTransfer);
            TransferAccountInfo gamebaseTransferAccountInfo = ValueObject.fromJson(pushAccountString, TransferAccountInfo.class);
            callback.onSuccess(gamebaseTransferAccountInfo);
        } catch (Exception e) {
            Logger.e("AuthTransfer", "An exception occur when try to issueTransferAccount : " + e.getMessage());
            callback.onError(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, e));
        }
    }

    /**
     * Works the same way as handleAskResult. Factory errors are named "renewTransferAccount", and
     * a success carries the renewed account info.
     */
    private static void handleRenewResult(RenewCallback callback, RequestInfo result, WebSocketResponse response, GamebaseException error) {
        if (error != null) {
            Logger.d("AuthTransfer", "renewTransferAccount failed(" + error.toString() + ").");
            callback.onError(null, error);
            return;
        }
        if (!response.isSuccessful()) {
            Logger.v("AuthTransfer", "renewTransferAccount failed.(" + response.getResponseJson() + ").");
            callback.onError(null, AuthErrorFactory.create("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", "renewTransferAccount", response));
            return;
        }
        try {
            Map<String, Object> responseTransfer = response.getTransfer();
            String pushAccountString = JsonUtil.toJSONString(responseTransfer);
            TransferAccountInfo gamebaseTransferAccountInfo = ValueObject.fromJson(pushAccountString, TransferAccountInfo.class);
            callback.onSuccess(gamebaseTransferAccountInfo);
        } catch (Exception e) {
            Logger.e("AuthTransfer", "An exception occurred from renewTransferAccount : " + e.getMessage());
            callback.onError(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, e));
        }
    }

    /**
     * Unlike the other handlers, this one parses the whole response JSON into an AuthToken,
     * because a successful transfer yields a login token rather than account info.
     */
    private static void handleIdpLoginResult(IdpLoginCallback callback, RequestInfo result, WebSocketResponse response, GamebaseException error) {
        if (error != null) {
            Logger.d("AuthTransfer", "requestTransferAccountWithIdpLogin failed(" + error.toString() + ").");
            callback.onError(null, error);
            return;
        }
        if (!response.isSuccessful()) {
            Logger.v("AuthTransfer", "requestTransferAccountWithIdpLogin failed.(" + response.getResponseJson() + ").");
            // The factory operation name here is "transferAccountWithIdPLogin".
            callback.onError(null, AuthErrorFactory.create("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", "transferAccountWithIdPLogin", response));
            return;
        }
        try {
            String authTokenString = response.getResponseJson();
            AuthToken authToken = ValueObject.fromJson(authTokenString, AuthToken.class);
            callback.onSuccess(authToken);
        } catch (Exception e) {
            Logger.e("AuthTransfer", "An exception occurred from requestTransferAccountWithIdpLogin : " + e.getMessage());
            // Parse failures use the same code 4 as the other handlers, with a null token.
            callback.onError(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.transfer.AuthTransfer", 4, e));
        }
    }

}
