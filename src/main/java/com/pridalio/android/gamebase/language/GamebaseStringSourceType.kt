package com.pridalio.android.gamebase.language

/**
 * Where a string source reads from: a raw resource, an asset, a URL, or the given text itself.
 */
enum class GamebaseStringSourceType {
    /**
     * FILE reads a raw resource, not a file path. RAW uses the target text itself.
     */
    FILE, ASSET, NETWORK, RAW
}
