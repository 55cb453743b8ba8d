/*
 * Declares the one callback that gets either a parsed response or an error for a request.
 */
package com.pridalio.android.gamebase.network;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;

public interface ResponseCallback {

    // 요청에 대한 응답 또는 오류를 전달한다.
    void onResult(RequestInfo connection, WebSocketResponse response, GamebaseException error);

}
