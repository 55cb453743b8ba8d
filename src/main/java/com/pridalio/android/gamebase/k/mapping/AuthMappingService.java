package com.pridalio.android.gamebase.k.mapping;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

/**
 * Adds, force-adds or removes an IdP mapping on the logged-in account; every call reports through
 * a callback holding the token returned by the server.
 */
public interface AuthMappingService {

    interface AddMappingCallback {
        /**
         * 성공적인 결과 반환 시 사용 콜백
         *
         * @param authToken 서버로 부터 반환받은 새로운 AuthToken
         */
        void onSuccess(AuthToken authToken);

        /**
         * 결과 반환 실패 시 사용 콜백
         *
         * @param authToken 서버로 부터 반환받은 새로운 AuthToken
         * @param e         서버로부터 반환된 예외 값.
         */
        void onFailure(AuthToken authToken, GamebaseException e);
    }

    interface RemoveMappingCallback {
        /**
         * 성공적인 결과 반환 시 사용 콜백
         *
         * @param authToken 서버로 부터 반환받은 새로운 AuthToken
         */
        void onSuccess(AuthToken authToken);

        /**
         * 결과 반환 실패 시 사용 콜백
         *
         * @param authToken 서버로 부터 반환받은 새로운 AuthToken
         * @param e         서버로부터 반환된 예외 값.
         */
        void onFailure(AuthToken authToken, GamebaseException e);
    }


    /**
     * 제공된 정보들을 사용하여 로그인 되어있는 유저의 인증 정보(매핑)을 해제요청
     *
     * @param providerName            ReST api 의 Request Param 값으로 사용될 IdP 식별 코드
     * @param userId                  요청자의 GamebaseUserId 값
     * @param userAccessToken         요청자의 GamebaseAccessToken 값
     * @param callback                서버 요청 결과 반환 콜백
     */
    void requestRemoveMapping(String providerName, String userId, String userAccessToken, final RemoveMappingCallback callback);

    /**
     * 제공된 정보들을 사용하여 로그인 되어있는 유저에게 인증 정보(매핑) 추가를 요청
     *
     * @param userId                     요청자의 GamebaseUserId 값
     * @param accessToken                요청자의 GamebaseAccessToken 값
     * @param providerConfiguration      로그인 요청에 필요한 설정값들이 저장된 객체
     * @param providerCredential         로그인을 위해 하나 이상의 IdP 에서 발급된 객체
     * @param callback                   서버 요청 결과 반환 콜백
     */
    void requestAddMapping(String userId, String accessToken, AuthProviderConfiguration providerConfiguration, AuthProviderCredentials providerCredential, final AddMappingCallback callback);


    /**
     * 제공된 정보들을 사용하여 로그인 되어있는 유저에게 인증 정보(매핑) 강제 추가를 요청
     *
     * @param userId             요청자의 GamebaseUserId 값
     * @param accessToken        요청자의 GamebaseAccessToken 값
     * @param forcingMappingKey  매핑 시도 시 중복 오류를 전달 받은 경우 추출한 강제 매핑에 필요한 Key 값
     * @param providerConfiguration    로그인 요청에 필요한 설정값들이 저장된 객체
     * @param providerCredential       로그인을 위해 하나 이상의 IdP 에서 발급된 객체
     * @param callback           요청 응답 콜백
     */
    void requestForcedAddMapping(String userId, String accessToken, String forcingMappingKey, AuthProviderConfiguration providerConfiguration, AuthProviderCredentials providerCredential, AddMappingCallback callback);

    /**
     * ForcingMappingTicket 을 사용하여 인증 정보(매핑) 강제 추가를 요청
     */
    void requestForcedAddMappingWithTicket(String userId, String accessToken, ForcingMappingTicket ticket, AddMappingCallback callback);
}
