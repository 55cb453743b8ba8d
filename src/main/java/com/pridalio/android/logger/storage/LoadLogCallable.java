package com.pridalio.android.logger.storage;

import android.content.Context;

import com.pridalio.android.logger.LogBatch;

import java.util.concurrent.Callable;

/**
 * Runs on LogStorageManager's single worker thread. The storage is created on first use, so the
 * directory scan happens there.
 */
class LoadLogCallable implements Callable<LogBatch> {
    final LogStorageManager manager;
    final Context context;
    final String storageName;

    LoadLogCallable(LogStorageManager manager, Context context, String storageName) {
        this.manager = manager;
        this.context = context;
        this.storageName = storageName;
    }
    /**
     * Exceptions from pollOldest reach the caller's Future.get as ExecutionException.
     */
    public LogBatch loadOldest() throws Exception {
        return manager.storageFor(this.context, this.storageName).pollOldest();
    }
    @Override
    public LogBatch call() throws Exception {
        return loadOldest();
    }
}
