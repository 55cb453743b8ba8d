/*
 * Callback that PushListenerDispatcher invokes with the message of a clicked notification.
 */
package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;

public interface ClickMessageListener extends PushListener {
    void onMessageClick(ToastPushMessage message);
}
