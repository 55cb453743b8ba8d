/*
 * Callback the dispatcher invokes for RECEIVE_MESSAGE with a message and a boolean flag.
 */
package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;

public interface ReceiveMessageListener extends PushListener {
    void onMessageReceived(ToastPushMessage message, boolean isForeground);
}
