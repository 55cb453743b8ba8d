/*
 * Uses a content provider purely as a startup hook. Its onCreate registers listeners that convert
 * push-library callbacks to JSON with the converters in this package and broadcast them to every
 * Gamebase event handler. It then restores notification options saved in encrypted preferences
 * onto the push library's defaults. Every data method is a stub returning null or 0, so the
 * provider serves no content.
 */
package com.pridalio.android.gamebase.push

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.push.listener.PushListener
import com.pridalio.android.push.listener.PushListenerDispatcher
import com.pridalio.android.push.listener.ReceiveMessageListener
import com.pridalio.android.push.notification.ToastNotifier

@Keep
class GamebasePushInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Every received message is broadcast as "pushReceivedMessage"; when conversion yields
        // null, the event is still sent with a null payload.
        PushListenerDispatcher.getInstance().setListener(PushListener.Type.RECEIVE_MESSAGE, ReceiveMessageListener { msg, isForeground ->
            val extras = HashMap<String, Any>() + ("isForeground" to isForeground)
            val message = msg.toPushMessage(extras)?.toJsonString()

            GamebaseEventHandlerManager.notifyAllHandlers(
                GamebaseEventMessage(
                    "pushReceivedMessage",
                    message
                )
            )
        })

        // Notification clicks are broadcast as "pushClickMessage" without the isForeground extra.
        ToastNotifier.addClickListener { msg ->
            val message = msg.toPushMessage()?.toJsonString()

            GamebaseEventHandlerManager.notifyAllHandlers(
                GamebaseEventMessage(
                    "pushClickMessage",
                    message
                )
            )
        }

        // Actions from this listener are broadcast as "pushClickAction" with the converted action
        // JSON.
        ToastNotifier.addReceiveListener { action ->
            val clickAction = action.toPushAction()?.toJsonString()

            GamebaseEventHandlerManager.notifyAllHandlers(
                GamebaseEventMessage(
                    "pushClickAction",
                    clickAction
                )
            )
        }

        // Runs after the listeners are registered so that saved options replace the library
        // defaults at startup.
        setNotificationOptions()

        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    private fun setNotificationOptions() {
        // Without a context, options cannot be converted, so the library keeps its current
        // defaults.
        val context = context ?: return

        val notificationOptionsJsonString =
            PreferencesUtil.getEncryptedString(PUSH_NOTIFICATION_OPTIONS_KEY, null)

        // Nothing saved yet means the push library's own defaults stay in effect.
        if (notificationOptionsJsonString.isNullOrEmpty()) return

        val currentOptions = GamebaseNotificationOptions.from(notificationOptionsJsonString)
        // Conversion starts from the library's current defaults, so only the saved fields change.
        val converted = currentOptions.toToastNotificationOptions(context)

        ToastNotifier.setDefaultOptions(context, converted)
    }
}

/**
 * Preferences key under which the notification options are stored as encrypted JSON.
 */
private const val PUSH_NOTIFICATION_OPTIONS_KEY = "gamebase.push.notification.options"
