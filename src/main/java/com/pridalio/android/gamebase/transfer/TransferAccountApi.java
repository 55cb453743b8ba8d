package com.pridalio.android.gamebase.transfer;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

/**
 * Transfer-account operations. Each call needs the current session tokens and reports its outcome
 * through exactly one callback method.
 */
public interface TransferAccountApi {

    /*
     * 이관계정 갱신을 요청합니다.
     *
     * @param configuration 이관계정 갱신 설정
     * @param callback 이관 계정 갱신 후 콜백
     */
    void renewTransferAccount(String accessToken,
                              String refreshToken,
                              TransferAccountRenewConfiguration configuration,
                              RenewCallback callback);

    /*
     * 이관계정 발급을 요청합니다.
     *
     * @param callback 이관 계정 발급 후 콜백
     */
    void issueTransferAccount(String accessToken,
                              String refreshToken,
                              IssueCallback callback);

    /*
     * 현재 이관계정 정보를 조회합니다.
     *
     * @param callback 이관 계정 정보 조회 콜백
     */
    void askTransferAccount(String accessToken,
                            String refreshToken,
                            AskCallback callback);

    /*
     * IdP 로그인으로 이관계정 이전을 요청합니다. 성공 시 AuthToken을 받습니다.
     *
     * @param providerInfo IdP 정보
     * @param loginInfo IdP 로그인 정보
     * @param callback 이관 결과 콜백
     */
    void requestTransferAccountWithIdpLogin(String accessToken,
                                            String refreshToken,
                                            AuthProviderConfiguration providerInfo,
                                            AuthProviderCredentials loginInfo,
                                            IdpLoginCallback callback);

    /**
     * Every onError in these callbacks receives null as its first argument when
     * TransferAccountClient is the implementation, so only the exception carries information.
     */
    interface AskCallback {
        void onSuccess(TransferAccountInfo transferAccountInfo);

        void onError(TransferAccountInfo transferAccountInfo, GamebaseException gamebaseException);
    }

    interface IssueCallback {
        void onSuccess(TransferAccountInfo transferAccountInfo);

        void onError(TransferAccountInfo transferAccountInfo, GamebaseException gamebaseException);
    }

    interface RenewCallback {
        void onSuccess(TransferAccountInfo transferAccountInfo);

        void onError(TransferAccountInfo transferAccountInfo, GamebaseException gamebaseException);
    }

    /**
     * Unlike the other callbacks, success yields a new AuthToken for the transferred account
     * rather than transfer-account details.
     */
    interface IdpLoginCallback {
        void onSuccess(AuthToken token);

        void onError(AuthToken token, GamebaseException gamebaseException);
    }

}
