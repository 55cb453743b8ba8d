/*
 * Turns forced-logout errors into a local logout plus a 'loggedOut' event. Both entry paths, an
 * existing exception through report or handleError and a WebSocket response through
 * handleResponse, funnel into dispatchLoggedOut, which acts only for code 3011. It logs out
 * through AuthManager, builds the event JSON and notifies every registered event handler. It also
 * records the logout when an internal report component exists.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.AuthErrorFactory
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.network.WebSocketResponse
import org.json.JSONObject

internal object ErrorReporter {

    @JvmStatic
    fun report(exception: GamebaseException?) = handleError(exception)

    @JvmStatic
    fun handleError(exception: GamebaseException?) {
        exception ?: return
        dispatchLoggedOut(exception.code, exception.message, exception)
    }

    @JvmStatic
    fun handleResponse(response: WebSocketResponse?) {
        val exception = response?.let {
            AuthErrorFactory.create(
                "com.pridalio.android.gamebase.GamebaseLogoutManager",
                "heartbeat",
                it
            )
        }
        // Always passes 3011, so every call logs out, even when response is null and exception
        // stays null; the message then falls back to the default 3011 text.
        dispatchLoggedOut(3011, null, exception)
    }

    private fun dispatchLoggedOut(
        errorCode: Int,
        errorMessage: String?,
        exception: GamebaseException?
    ) {
        // Any code other than 3011 does nothing, including codes coming from handleError.
        if (errorCode != 3011) return

        // Logout runs before the event is sent, with both skip flags set to true and no callback.
        AuthManager.getInstance().logout(
            null,
            hashMapOf<String, Any>("skip_expire_gamebase_token" to true, "skip_idp_logout" to true),
            null
        )

        // A null or empty message is replaced with the standard text for code 3011.
        val message = if (errorMessage.isNullOrEmpty()) {
            GamebaseError.newErrorMessage(3011)
        } else {
            errorMessage
        }

        val eventData = JSONObject()
        val eventExtras = mutableMapOf<String, String>()
        try {
            eventData.put("message", message)
            if (exception != null) {
                eventExtras["error"] = exception.toJsonString()
            }
            if (eventExtras.isNotEmpty()) {
                // extras is stored as a JSON string nested inside the event JSON, not as an
                // object, and is omitted when there is no exception.
                eventData.put("extras", JsonUtil.toJSONString(eventExtras))
            }
        } catch (e: Exception) {
            // JSON 데이터 전달 에러가 발생하더라도 무시
        }

        // Even if a JSON step above failed, the event is still sent with whatever was put before
        // the failure.
        val logoutEvent = GamebaseEventMessage("loggedOut", eventData.toString())
        GamebaseEventHandlerManager.notifyAllHandlers(logoutEvent)
        Logger.w("GamebaseLogoutManager", "Gamebase Event Handler(Logged Out) : $exception")

        // Skipped without error when no internal report component is registered.
        ComponentRegistry.getInstance().getInternalReport()?.reportLoggedOut(
            GamebaseEventLoggedOutData.from(logoutEvent.data)
        )
    }
}
