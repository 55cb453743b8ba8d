/*
 * Wraps a value that is already known in a CompletedFuture, so it can be returned without running
 * a task.
 */
package com.pridalio.android.push.task;

import java.util.concurrent.Future;

/**
 * Future 생성 유틸리티 클래스
 *
 */
public class Futures {
    public static <TResult> Future<TResult> completed(TResult result) {
        return new CompletedFuture<TResult>(result);
    }
}
