/*
 * Bridges the callback-style data API to coroutines, so the suspended caller gets data and error
 * back together and checks the exception itself.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** [GamebaseDataCallback] implementation that resumes a suspending continuation with `Pair(data, exception)`. */
internal class ContinuationDataCallback<T>(
    private val continuation: Continuation<Pair<String?, GamebaseException?>>
) : GamebaseDataCallback<String> {

    /**
     * Never fails the continuation; an error travels in the Pair's second element.
     */
    override fun onCallback(data: String?, gamebaseException: GamebaseException?) {
        continuation.resume(Pair(data, gamebaseException))
    }
}
