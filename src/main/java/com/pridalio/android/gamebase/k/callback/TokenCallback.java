package com.pridalio.android.gamebase.k.callback;

import com.pridalio.android.gamebase.auth.data.AuthToken;

/**
 * Callback that receives a token result together with the login API name and an extra token
 * string.
 */
public interface TokenCallback extends BaseCallback {
    /**
     * onTokenResult 는 요청에 대한 결과 값을 반환하는 메서드 입니다.
     */
    void onTokenResult(AuthToken token, String loginApi, String xToken);
}
