/*
 * Runs Gamebase start-up from a content provider's onCreate. It temporarily raises logging, sets
 * the log prefix, loads ToastLogger settings from app resources and activates the component
 * registry with the provider's context.
 */
package com.pridalio.android.gamebase

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.toastlogger.ToastLogger

/**
 * Activity가 생성되기 전에 Gamebase를 초기화 하기 위한 ContentProvider.
 */
@Keep
class GamebaseInitProvider : ContentProvider() {
    /**
     * Every data operation is a stub: inserts and getType return null, deletes and updates report
     * 0 rows, and queries return no cursor.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? = null

    override fun delete(uri: Uri, s: String?, strings: Array<String>?): Int = 0

    override fun update(uri: Uri, contentValues: ContentValues?, s: String?, strings: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    override fun query(uri: Uri, strings: Array<String>?, s: String?, strings1: Array<String>?, s1: String?): Cursor? = null

    override fun onCreate(): Boolean {
        // Provider가 onCreate()에서 activated 되기 직전에 log 레벨은 항상 2로 해준다.
        val originalLogLevel = Logger.getLogLevel()
        // The old level is saved first so that it can be put back once activation has run at level
        // 2.
        Logger.setLogLevel(2)

        LogPolicyController.configureLogPrefix()

        Logger.d(TAG, "Try to active Gamebase SDK.")

        val context: Context? = getContext()
        if (context == null) {
            Logger.v(TAG, "Context should not be null.")
        } else {
            // ToastLogger config 초기화에 사용
            ToastLogger.initializeFromResources(context) {}

            ComponentRegistry.getInstance().activeApp(context)
        }

        // The saved level is restored only if activation left the level at 2; if anything during
        // activation set a different level, that level is kept.
        if (Logger.getLogLevel() == 2) {
            Logger.setLogLevel(originalLogLevel)
        }

        return false
    }

    companion object {
        private const val TAG = "GamebaseInitProvider"
    }
}
