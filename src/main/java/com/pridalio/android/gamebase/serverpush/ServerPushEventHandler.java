package com.pridalio.android.gamebase.serverpush;

/**
 * ServerPush 이벤트가 발생하였을때, 이벤트를 어떻게 처리할 것인지 결정한다.
 *
 */
public abstract class ServerPushEventHandler {
    /**
     * Shared with subclasses, which read the message fields and flags from it.
     */
    protected ServerPushData pushData;

    public ServerPushEventHandler(ServerPushData serverPushData) {
        this.pushData = serverPushData;
    }

    /**
     * ServerPush 이벤트의 처리를 수행한다.
     *
     * @param callback 이벤트의 처리 결과를 전달하기 위한 콜백
     */
    abstract public void handle(ServerPushCallback callback);

    /**
     * ServerPush 이벤트의 처리가 끝났을때 호출된다.
     */
    public interface ServerPushCallback {
        /**
         * ServerPush 이벤트의 처리 완료.
         *
         * @param serverPushData 처리가 끝난 ServerPush 이벤트
         */
        void onComplete(ServerPushData serverPushData);
    }
}
