package com.pridalio.android.gamebase.k.logout;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Sends logout requests; the result is delivered asynchronously through LogoutCallback.
 */
public interface AuthLogoutService {

    /**
     * 로그아웃 요청 결과를 전달받는 콜백 인터페이스
     */
    interface LogoutCallback {
        /**
         * 성공적 결과 반환시
         */
        void onSuccess();

        /**
         * 결과 반환 실패시
         *
         * @param e 서버로부터 반환된 예외 값
         */
        void onFailure(GamebaseException e);
    }


    /**
     * 로그아웃 요청을 서버로 전송
     *
     * @param userId      요청자의 GamebaseUserId 값
     * @param accessToken 해당 요청에 필요한 기존의 AccessToken
     * @param callback    GB 서버로부터 반환받는 응답 콜백
     */
    void requestLogout(String userId, String accessToken, LogoutCallback callback);
}
