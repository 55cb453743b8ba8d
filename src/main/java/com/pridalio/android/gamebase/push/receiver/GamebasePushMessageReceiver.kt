/*
 * Filters incoming push messages by two key lists read from the app's manifest meta-data before
 * notifying. A message is dropped if it lacks any key in the mandatory list, or if it carries any
 * key in the blacklist. Both lists default to empty, so with no rules configured every message is
 * notified.
 */
package com.pridalio.android.gamebase.push.receiver

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.push.PushBroadcastReceiver
import com.pridalio.android.push.message.PushMessageEnvelope

@Keep
open class GamebasePushMessageReceiver : PushBroadcastReceiver() {

    override fun onMessageReceived(context: Context, remoteMessage: PushMessageEnvelope) {
        var mandatory_items = emptyList<String>()
        var blacklist_items = emptyList<String>()
        // An app with no meta-data has a null bundle, so getString throws here and the exception
        // is swallowed. Any list not read by then stays empty and its rule is skipped.
        try {
            val info: ApplicationInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = info.metaData
            bundle.getString("com.gamebase.sdk.push.receiver.notify_rule_mandatory")?.let {
                mandatory_items = it.split(",")
            }
            bundle.getString("com.gamebase.sdk.push.receiver.notify_rule_blacklist")?.let {
                blacklist_items = it.split(",")
            }
        } catch (e: Exception) {
        }

        // If checking the extras throws, the exception is swallowed and the message is still
        // notified.
        try {
            // Mandatory keys are checked first. For example, rule "a,b" with extras holding only
            // "a" returns at "b" without notifying.
            mandatory_items.forEach {
                if (!remoteMessage.message.extras.containsKey(it)) {
                    Logger.i(TAG, "Ignore notification because mandatory item '$it' does not exist in message.extras.")
                    return
                }
            }
            blacklist_items.forEach {
                if (remoteMessage.message.extras.containsKey(it)) {
                    Logger.i(TAG, "Ignore notification by blacklist '$it'")
                    return
                }
            }
        } catch (e: Exception) {
        }
        Logger.i(TAG, "Received message : ${remoteMessage.message}")

        // Reached only when no rule rejected the message.
        notify(context, remoteMessage)
    }

    companion object {
        private const val TAG = "GamebasePushMessageReceiver"
    }
}
