/*
 * Runs one save as a task on LogStorageManager's executor, getting or creating the storage for the
 * name first; call returns null because the result type is Void.
 */
package com.pridalio.android.logger.storage;

import android.content.Context;

import com.pridalio.android.logger.LogBatch;

import java.util.concurrent.Callable;

class SaveLogCallable implements Callable<Void> {
    final LogStorageManager manager;
    final Context context;
    final String storageName;
    final LogBatch log;

    SaveLogCallable(LogStorageManager manager, Context context,
                    String storageName, LogBatch log) {
        this.manager = manager;
        this.context = context;
        this.storageName = storageName;
        this.log = log;
    }
    @Override
    public Void call() throws Exception {
        manager.storageFor(this.context, this.storageName).save(this.log);
        return null;
    }
}
