/*
 * Converts push-library objects into Gamebase data types and notification options in both
 * directions. Messages and actions are converted by building a JSONObject and passing its string
 * to the Gamebase type's from parser, so the field names written here must match what those
 * parsers read. Agreement and token info are copied field by field. Notification options cross the
 * boundary as resource names on the Gamebase side and resource ids on the push-library side, so
 * icons and sounds are looked up through Utility in each direction.
 */
package com.pridalio.android.gamebase.push

import android.content.Context
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import com.pridalio.android.push.PushAgreement
import com.pridalio.android.push.PushUserInfo
import com.pridalio.android.push.message.ToastPushMessage
import com.pridalio.android.push.notification.NotificationOptions
import com.pridalio.android.push.notification.ToastNotifier
import org.json.JSONObject

/**
 * The default empty map leaves the message's own extras unchanged.
 */
internal fun ToastPushMessage.toPushMessage(extraField: Map<String, Any> = HashMap()): PushMessage? {
    // On a key collision the value from extraField wins; for example, {"a":1} plus
    // {"isForeground":true} gives {"a":1,"isForeground":true}.
    val allExtras = this.extras + extraField

    val message = JSONObject().apply {
        // id is always written; title and body are added only when non-null.
        put("id", this@toPushMessage.messageId)
        this@toPushMessage.title?.let { put("title", it) }
        this@toPushMessage.body?.let { put("body", it) }
        // Extras are stored as a JSON string, not as a nested object.
        put("extras", JsonUtil.toJSONString(allExtras))
    }

    // The result is whatever PushMessage.from returns, so callers must handle null.
    return PushMessage.from(message.toString())
}

internal fun com.pridalio.android.push.listener.PushAction.toPushAction(): PushAction? {
    return JSONObject().apply {
        // The enum's toString form becomes the actionType value.
        put("actionType", this@toPushAction.actionType.toString())
        // The message's string form is parsed back into a JSONObject so that it nests as an
        // object; that string must be valid JSON, or the JSONObject constructor throws
        // JSONException.
        this@toPushAction.message.toPushMessage()?.let { message ->
            put("message", JSONObject(message.toString()))
        }
        // userText is added only when present.
        this@toPushAction.userText?.let { userText ->
            put("userText", userText)
        }
    }.let {
        PushAction.from(it.toString())
    }
}

internal fun PushAgreement.toPushAgreement(): GamebasePushAgreement? {
    return GamebasePushAgreement(this.isNotificationAgreement, this.isAdAgreement, this.isNightAdAgreement)
}

internal fun PushUserInfo.toPushTokenInfo(): GamebasePushTokenInfo? {
    return GamebasePushTokenInfo(
        this.pushType,
        this.token,
        this.uid,
        this.country,
        this.timezoneId,
        this.activatedDateTime?.toString(),
        this.language,
        this.agreement?.toPushAgreement()
    )
}

/**
 * The receiver is a resource id, and the result is its resource name as resolved by Utility.
 */
private fun Int.getResourceName(context: Context): String? {
    return Utility.getResourceName(context, this)
}

internal fun NotificationOptions.toNotificationOptions(context: Context): GamebaseNotificationOptions? {
    return GamebaseNotificationOptions.newBuilder()
        .enableForeground(this.isForegroundEnabled)
        .enableBadge(this.isBadgeEnabled)
        .setPriority(this.priority)
        .apply {
            // The small icon id is turned into a resource name; when no name is found the builder
            // keeps its default.
            this@toNotificationOptions.smallIcon.getResourceName(context)?.let {
                setSmallIconName(it)
            }
        }
        .apply {
            // The sound URI path holds the raw resource id.
            this@toNotificationOptions.sound?.path?.let { pathTag ->
                pathTag
                    .replace("/", "")
                    .toInt()
                    .getResourceName(context)
                    ?.let {
                        // Removing every slash from a path such as "/123" gives 123. toInt throws
                        // NumberFormatException on anything non-numeric, and nothing here catches
                        // it.
                        setSoundFileName(it)
                    }
            }
        }
        .build()
}

/**
 * A null receiver makes !! throw, which, like any lookup failure, is caught and turned into 0;
 * callers treat 0 as not found.
 */
private fun String?.getResourceId(context: Context, type: String): Int {
    return try {
        Utility.getResourceId(context, this!!, type)
    } catch (e: Exception) {
        0
    }
}

internal fun GamebaseNotificationOptions.toToastNotificationOptions(context: Context) : NotificationOptions {
    // Starting from the library's current defaults preserves every setting this function does not
    // touch; createDefault is used only when none are stored.
    val options = ToastNotifier.getDefaultOptions(context) ?: NotificationOptions.createDefault()

    return options.let {
        // Changes go into a builder; the starting options object itself is not modified here.
        val result = it.toBuilder()
        with(result) {
            this.setForegroundEnabled(this@toToastNotificationOptions.isForegroundEnabled)
            this.setBadgeEnabled(this@toToastNotificationOptions.isBadgeEnabled)
            this.setPriority(this@toToastNotificationOptions.priority)

            // A null or empty name leaves the icon from the starting options in place.
            if (!this@toToastNotificationOptions.smallIconName.isNullOrEmpty()) {
                val smallIconResId = this@toToastNotificationOptions.smallIconName
                    .getResourceId(context, "drawable")

                // A lookup result of 0 means the drawable was not found, so the existing icon is
                // kept.
                if (smallIconResId != 0) {
                    this.setSmallIcon(smallIconResId)
                }
            }

            // The sound follows the same rule: it is replaced only when the name resolves to a raw
            // resource.
            if (!this@toToastNotificationOptions.soundFileName.isNullOrEmpty()) {
                val soundRawId = this@toToastNotificationOptions.soundFileName
                    .getResourceId(context, "raw")

                if (soundRawId != 0) {
                    this.setSoundResource(context, soundRawId)
                }
            }
        }

        // The built options are returned to the caller, which must still apply them, as
        // GamebasePushInitProvider does with setDefaultOptions.
        result.build()
    }
}
