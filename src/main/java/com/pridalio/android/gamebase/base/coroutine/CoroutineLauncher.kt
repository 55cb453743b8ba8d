package com.pridalio.android.gamebase.base.coroutine

import com.pridalio.android.gamebase.base.log.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The SDK's one coroutine scope: a failing job is logged and does not cancel the others. Jobs run
 * in the background unless a dispatcher (such as Dispatchers.Main) is given.
 */
object CoroutineLauncher {
    private const val TAG = "CoroutineLauncher"

    /**
     * SupervisorJob keeps one job's failure from cancelling the scope or the other jobs. The
     * handler logs any uncaught failure with the job's name.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + CoroutineName("Gamebase") +
            CoroutineExceptionHandler { context, throwable ->
                Logger.e(TAG, "Coroutine(${context[CoroutineName]?.name}) failed: $throwable", throwable)
            }
    )

    /**
     * The given name replaces the scope's "Gamebase" name, so a failure log names this job.
     */
    fun launch(name: String, context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(context + CoroutineName(name), block = block)

    /**
     * Without a name, a failure is logged as Coroutine(Gamebase).
     */
    fun launch(context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(context, block = block)
}
