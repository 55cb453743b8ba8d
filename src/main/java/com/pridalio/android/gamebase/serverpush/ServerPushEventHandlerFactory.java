package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;

public class ServerPushEventHandlerFactory {

    /**
     * ServerPushEventHandler을 생성하여 리턴한다.
     * @param pushData Server Push Data
     * @return 정의되어 있는 Server Push Type에 따른 Server Push Handler 또는 정의되어 있지 않은 경우 UndefinedServerPushHandler
     */
    public ServerPushEventHandler createHandler(ServerPushData pushData) {
        // type must not be null, or equalsIgnoreCase below throws NullPointerException.
        final String type = pushData.type;

        // Matching ignores case, so "APPKICKOUT" also goes to the kickout handler.
        if (type.equalsIgnoreCase("appKickout") ||
                type.equalsIgnoreCase("appKickoutMessageReceived") ||
                type.equalsIgnoreCase("transferKickout")) {
            return new KickoutEventHandler(pushData);
        } else {
            // 클라이언트에서 관심없는 ServerPushType 이라면 아무 일도 하지 않는다.
            return new UndefinedServerPushHandler(this, pushData, type, pushData);
        }
    }
}
