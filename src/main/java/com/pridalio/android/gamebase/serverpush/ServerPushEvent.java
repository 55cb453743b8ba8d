package com.pridalio.android.gamebase.serverpush;

/**
 * Game code that receives server push messages (kickout and others).
 */
public interface ServerPushEvent {
    void onReceive(ServerPushEventMessage message);
}
