package com.pridalio.android.gamebase.k.login;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

import java.util.Map;

/**
 * Sends login requests to the server and reports results through callbacks; both methods return at
 * once and deliver the outcome asynchronously.
 */
public interface AuthLoginService {

    /**
     * 제공된 AccessToken 을 기반으로 GB 서버에 로그인을 요청.
     *
     * @param provider    GB Token Provider 의 식별자
     * @param idpUserId   요청에 함께 전달되는 user id
     * @param accessToken 로그인에 사용할 AccessToken
     * @param credential  요청에 함께 전달되는 값들이 저장된 Map
     * @param callback    GB 서버로부터 반환되는 응답값을 전달하는 콜백
     */
    void requestTokenLogin(String provider, String idpUserId, String accessToken, Map<String, Object> credential, TokenLoginCallback callback);

    /**
     * IdP 서버로부터 발급 받은 토큰 값을 기반으로 GB 서버에 로그인을 요청
     *
     * @param authProviderConfiguration 해당 요청에 필요한 설정 값들이 저장된 객체
     * @param authProviderCredential    해당 요청에 필요한 IdP 에서 발급 받은 토큰 및 IdP 서버와의 통신에 필요한 값들을 저장한 객체
     * @param callback                  GB 서버로부터 반환되는 결과 값을 전달받는 콜백
     */
    void requestIdpLogin(AuthProviderConfiguration authProviderConfiguration, AuthProviderCredentials authProviderCredential, IdpLoginCallback callback);

    /**
     * IdP 로그인 요청에 사용할 콜백 인터페이스
     */
    interface IdpLoginCallback {
        /**
         * 요청 결과가 성공적일 때 호출.
         *
         * @param authToken GB 서버에서 발급된 AuthToken
         */
        void onSuccess(AuthToken authToken);

        /**
         * 요청 결과가 실패일 때 호출.
         *
         * @param authToken 상황에 따라 LoginToken 데이터가 있을 수 있음.
         * @param e         서버로부터 반환된 예외 값.
         */
        void onFailure(AuthToken authToken, GamebaseException e);
    }

    /**
     * TokenLogin 요청에 사용할 콜백 함수
     */
    interface TokenLoginCallback {
        /**
         * 서버 통신 결과가 성공적일 때 호출
         *
         * @param authToken GB 서버에서 발급된 AuthToken
         */
        void onSuccess(AuthToken authToken);

        /**
         * 서버 통신 결과가 실패일 때 호출
         *
         * @param authToken                   서버 응답에서 읽은 AuthToken (없으면 null)
         * @param e                           서버로부터 반환된 예외 값
         * @param isServerPush                응답이 AuthToken 리셋을 요구하는지 여부
         * @param isResetLastLoggedInProvider 응답이 마지막 로그인 Provider 리셋을 요구하는지 여부
         */
        void onFailure(AuthToken authToken, GamebaseException e, boolean isServerPush, boolean isResetLastLoggedInProvider);
    }
}
