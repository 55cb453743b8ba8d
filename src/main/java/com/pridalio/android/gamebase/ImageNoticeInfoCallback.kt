/*
 * Decides what happens once image notice data arrives. An error or an empty result goes straight
 * to the caller's callback, while a notice with pages is shown through ImageNoticeHelper. The
 * shown notice's close and event notifications are logged at debug level and forwarded to callback
 * and dataCallback.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.imagenotice.ImageNoticeHelper
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo

internal class ImageNoticeInfoCallback(
    private val callback: GamebaseCallback?,
    private val activity: Activity,
    private val configuration: ImageNoticeConfiguration?,
    private val dataCallback: GamebaseDataCallback<String>?
) : GamebaseDataCallback<ImageNoticeInfo?> {
    override fun onCallback(data: ImageNoticeInfo?, gamebaseException: GamebaseException?) {
        // Checks run in order. A failed request reports its exception, while a null result or one
        // with no pages reports null, so 'nothing to show' reaches the caller the same way a close
        // without error does.
        when {
            !Gamebase.isSuccess(gamebaseException) -> {
                Logger.w("GamebaseImageNotice", "requestImageNoticeInfo failed : $gamebaseException")
                callback?.onCallback(gamebaseException)
            }
            data == null -> callback?.onCallback(null)
            data.pageList.isNullOrEmpty() -> {
                Logger.v("GamebaseImageNotice", "imageNoticeInfo.pageList.isNullOrEmpty()")
                callback?.onCallback(null)
            }
            else -> {
                Logger.v("GamebaseImageNotice", "imageNoticeInfo : $data")
                // From here the caller's callback fires only when the notice closes, and
                // dataCallback receives each action string the notice emits.
                ImageNoticeHelper.show(activity, configuration, data,
                    GamebaseCallback { notifyClosed(callback, it) },
                    GamebaseDataCallback { action, exception -> notifyEvent(dataCallback, action, exception) })
            }
        }
    }

    private companion object {
        fun notifyClosed(callback: GamebaseCallback?, gamebaseException: GamebaseException?) {
            Logger.d("GamebaseImageNotice", "requestImageNoticeInfo.onClose()")
            callback?.onCallback(gamebaseException)
        }

        fun notifyEvent(callback: GamebaseDataCallback<String>?, action: String?, gamebaseException: GamebaseException?) {
            Logger.d("GamebaseImageNotice", "requestImageNoticeInfo.onEvent($action)")
            callback?.onCallback(action, gamebaseException)
        }
    }
}
