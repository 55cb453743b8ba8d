package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * 제3자 인증을 담당하는 클래스의 인터페이스다.
 *
 */
public interface AuthProvider {
    /**
     * AuthProvider 이름
     */
    String GUEST = "guest";
    /**
     * Provider names are all lowercase. AuthProviderCredentials lowercases the provider name it
     * stores, so these constants compare equal to that value with a plain equals. A new provider
     * name must also be lowercase, or matches against credentials will fail. AuthCallback serves
     * loginWithConfiguration and reports onIntentRequired where LoginCallback and LogoutCallback
     * report onCancel. An implementation that needs its own Activity passes the Intent back
     * through onIntentRequired and receives the outcome through onActivityResult.
     */
    String FACEBOOK = "facebook";
    String TWITTER = "twitter";
    String GOOGLE = "google";
    String WEIBO = "weibo";
    String LINE = "line";
    String HANGAME = "hangame";
    String APPLEID = "appleid";
    String NAVER = "naver";
    String KAKAOGAME = "kakaogame";

    /**
     * AuthProvider 콜백 이벤트의 인터페이스.
     */
    interface AuthCallback {
        /**
         * AuthProvider 인증 성공 시 호출.
         *
         * @param credentials 인증 session 정보
         * @param profile     사용자 계정 정보를 가진 Profile
         */
        void onSuccess(final AuthProviderCredentials credentials, final AuthProviderProfile profile);

        /**
         * AuthProvider 인증 오류 시 호출.
         *
         * @param error GamebaseException
         */
        void onError(GamebaseException error);

        /**
         * 인증을 위해 Intent 호출이 필요한 경우 호출.
         *
         * @param callIntent 인증 로직을 처리하는 Intent
         */
        void onIntentRequired(final Intent callIntent);
    }

    /**
     * 로그인 콜백 이벤트의 인터페이스
     *
     */
    public interface LoginCallback {
        /**
         * 로그인 성공시 호출된다.
         */
        void onSuccess(AuthProviderCredentials credentials, AuthProviderProfile profile);

        /**
         * 로그인 에러 발생 시 호출된다.
         *
         * @param error GamebaseException
         */
        void onError(GamebaseException error);

        /**
         * 로그인 취소시 호출된다.
         */
        void onCancel(Intent resultIntent);
    }

    /**
     * Result of a withdrawal.
     */
    interface WithdrawCallback {
        void onSuccess();

        void onCancel();

        void onError(GamebaseException error);
    }

    /**
     * 로그아웃 콜백 이벤트의 인터페이스
     *
     */
    public interface LogoutCallback {
        /**
         * 로그아웃 성공시 호출된다.
         */
        void onSuccess();

        /**
         * 로그아웃 에러 발생 시 호출된다.
         *
         * @param error GamebaseException
         */
        void onError(GamebaseException error);

        /**
         * 로그아웃 취소시 호출된다.
         */
        void onCancel();
    }

    /**
     * 로그인 요청
     *
     * @param activity Activity context
     * @param callback 로그인 결과를 전달받기 위한 콜백
     */
    void login(Activity activity, AuthProviderConfiguration configuration, LoginCallback callback);

    /**
     * 로그아웃
     *
     * @param activity Activity context
     * @param callback 로그아웃 결과를 전달받기 위한 콜백
     */
    void logout(Activity activity, LogoutCallback callback);

    /**
     * Withdraws the account from the provider.
     */
    void withdraw(Activity activity, WithdrawCallback callback);

    /**
     * AuthProvider 초기화에 필요한 절차가 있다면 구현한다.
     *
     * @param context       Android Application Context
     * @param configuration 인증에 필요한 설정
     */
    void initialize(Context context, AuthProviderConfiguration configuration);

    /**
     * AuthProvider의 명칭을 반환한다.
     *
     * @return AuthProvider의 명칭
     */
    String getProviderName();

    /**
     * AuthProvider의 화면 표시용 명칭을 반환한다.
     *
     * @return AuthProvider의 화면 표시용 명칭
     */
    String getAccessToken();

    /**
     * AuthProvider의 코드 값을 반환한다.
     *
     * @return AuthProvider의 코드 값
     */
    String getUserId();

    /**
     * GamebaseAdapter 버전을 String 형태로 반환한다.
     *
     * @return 해당 GamebaseAdapter의 버전 정보
     */
    String getAdapterVersion();

    /**
     * Get a local AuthProviderProfile.
     *
     * @return AuthProviderProfile
     */
    AuthProviderProfile getProfile();

    /**
     * 로그인 상태 확인
     *
     * @return 로그인 했는가?
     */
    boolean isLoggedIn();

    /**
     * activity result 를 받아서 처리한다.
     *
     * @param requestCode 요청 코드
     * @param resultCode  결과 코드
     * @param data        intent의 데이터
     */
    void onActivityResult(final int requestCode, final int resultCode, Intent data);

    /**
     * 최근 에러 반환한다.
     *
     * @return 최근 에러 반환
     */
    GamebaseException getLastError();
}
