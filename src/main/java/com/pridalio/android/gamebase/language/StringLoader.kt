/*
 * Reads a raw string through the subclass's load, as the asset and raw-resource loaders do, and
 * offers three ways to call it. It can run directly, or on a fresh single-thread executor with a
 * wait of at most 3000 ms. The variants that return a result turn a null load into a FAIL result
 * and a non-null load into a parsed SUCCESS result.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * context관련하여 blocking으로 처리하기 어려운 부분을 Future로 처리하는 클래스
 */
internal sealed class StringLoader : StringSource {
    fun loadWithResultBlocking(context: Context, target: String,
                               logOnFailure: Boolean = true): LocalizedStringsResult {
        val strings = load(context, target, logOnFailure)
        return if (strings == null)
            LocalizedStringsResult.failureFromRaw(null)
        else
            LocalizedStringsResult.successFromRaw(strings)
    }
    /**
     * Any failure while waiting, a timeout included, cancels the task with interruption and
     * returns null. The caller therefore cannot tell a timeout from a missing file.
     */
    fun loadWithStringFuture(context: Context, target: String,
                             logOnFailure: Boolean = true): String? {
        val executor = Executors.newSingleThreadExecutor()
        val future: Future<String?> = executor.submit(Callable {
            load(context, target, logOnFailure)
        })

        var result: String? = null
        try {
            result = future.get(GAMEBASE_LOADER_TIMEOUT_IN_MILLIS.toLong(), TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            future.cancel(true)
        } finally {
            // shutdown lets a task that was not cancelled finish but does not wait for it. Each
            // call creates and releases its own executor.
            executor.shutdown()
        }
        return result
    }
    /**
     * Unlike the string variant, every failure here is reported as a FAIL result that carries the
     * caught exception and an empty container.
     */
    fun loadWithResultFuture(context: Context, target: String,
                             logOnFailure: Boolean = true): LocalizedStringsResult {
        val executor = Executors.newSingleThreadExecutor()
        val future: Future<LocalizedStringsResult> = executor.submit(Callable {
            loadWithResultBlocking(context, target, logOnFailure)
        })

        val result: LocalizedStringsResult
        try {
            result = future.get(GAMEBASE_LOADER_TIMEOUT_IN_MILLIS.toLong(), TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            future.cancel(true)
            return LocalizedStringsResult.failureFromRaw(null, e)
        } catch (e: ExecutionException) {
            future.cancel(true)
            return LocalizedStringsResult.failureFromRaw(null, e)
        } catch (e: TimeoutException) {
            future.cancel(true)
            return LocalizedStringsResult.failureFromRaw(null, e)
        } catch (e: Exception) {
            future.cancel(true)
            return LocalizedStringsResult.failureFromRaw(null, e)
        } finally {
            executor.shutdown()
        }
        return result
    }

    companion object {
        private const val GAMEBASE_LOADER_TIMEOUT_IN_MILLIS = 3000
    }
}
