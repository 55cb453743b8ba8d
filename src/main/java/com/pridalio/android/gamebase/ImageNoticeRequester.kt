/*
 * Fetches image notice data over the Gamebase WebSocket context and hands it to
 * ImageNoticeInfoCallback for display. requestImageNotice wraps the caller's callbacks and sends
 * an ImageNoticeRequest through mWebSocket. handleImageNoticeResponse turns the raw response into
 * either an ImageNoticeInfo or a GamebaseException and passes it on. closeImageNotice dismisses a
 * shown notice through ImageNoticeHelper.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.websocket.RequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.imagenotice.ImageNoticeHelper
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.imagenotice.request.ImageNoticeRequest
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.network.WebSocketResponse

internal class ImageNoticeRequester(private val mWebSocket: GamebaseContext) {
    private fun requestImageNoticeInfoInternal(callback: GamebaseDataCallback<ImageNoticeInfo?>) {
        Logger.d("GamebaseImageNotice", "requestImageNoticeInfoInternal()")
        // The result is delivered through the ResponseCallback, not returned from this method.
        mWebSocket.request(ImageNoticeRequest(), ResponseCallback{ requestInfo, response, gamebaseException ->
            handleImageNoticeResponse(callback, requestInfo, response, gamebaseException)
        })
    }

    fun requestImageNotice(activity: Activity, configuration: ImageNoticeConfiguration?,
                           callback: GamebaseCallback?, dataCallback: GamebaseDataCallback<String>?) {
        Logger.d("GamebaseImageNotice", "requestImageNoticeInfo()")

        // ImageNoticeInfoCallback holds both of the caller's callbacks. The caller's callback
        // fires on error, on an empty result, or when the shown notice closes.
        requestImageNoticeInfoInternal(ImageNoticeInfoCallback(
            callback, activity, configuration, dataCallback))
    }

    fun closeImageNotice(activity: Activity) {
        ImageNoticeHelper.close(null)
    }

    private companion object {
        /**
         * A transport exception wins and the response is ignored. Otherwise a null response
         * becomes error 8999, a successful response is parsed from imageNoticeWeb, and an
         * unsuccessful one is converted to an exception. Whenever an exception is set, the data
         * passed on is null.
         */
        fun handleImageNoticeResponse(callback: GamebaseDataCallback<ImageNoticeInfo?>,
                                      requestInfo: RequestInfo, response: WebSocketResponse?, gamebaseException: GamebaseException?) {
            var exception = gamebaseException
            var imageNoticeInfo: ImageNoticeInfo? = null
            if (exception == null) {
                if (response == null) {
                    Logger.w("GamebaseImageNotice", "Request getImageNotices failed (response:null)")
                    exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseImageNotice",
                        8999, "response is null")
                } else {
                    if (response.isSuccessful) {
                        Logger.v("GamebaseImageNotice", "Request getImageNotices successful.")
                        imageNoticeInfo =
                            ValueObject.fromJson(response.imageNoticeWeb, ImageNoticeInfo::class.java)
                    } else {
                        Logger.w("GamebaseImageNotice",
                            "Request getImageNotices failed (" + response.getResponseJson() + ")")
                        exception = response.toGamebaseException(
                            "com.pridalio.android.gamebase.GamebaseImageNotice", "getLaunchingStatus")
                    }
                }
            }
            // Reached on every path, so each response produces exactly one callback with either
            // data or an exception.
            callback.onCallback(imageNoticeInfo, exception)
        }
    }
}
