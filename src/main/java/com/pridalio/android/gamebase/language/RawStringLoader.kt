package com.pridalio.android.gamebase.language

import android.content.Context

/**
 * A pass-through implementation of [StringLoader]
 *
 * The target itself is a plain text (raw-string JSON), so [RawStringLoader]
 * returns it as the loaded string.
 */
internal object RawStringLoader : StringLoader() {
    /**
     * context and showLog are ignored, and the result is never null.
     */
    override fun load(context: Context, target: String, showLog: Boolean): String? {
        return target
    }
}
