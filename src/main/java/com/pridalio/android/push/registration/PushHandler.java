package com.pridalio.android.push.registration;

/**
 * Marker interface for push token tasks
 */
public interface PushHandler {
}
