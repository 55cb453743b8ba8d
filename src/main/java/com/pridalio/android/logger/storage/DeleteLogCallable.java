/*
 * Deletes one stored batch as a task on LogStorageManager's executor: call runs deleteLog, which
 * gets or creates the storage for the name and returns whether the batch's file was removed.
 */
package com.pridalio.android.logger.storage;

import android.content.Context;

import com.pridalio.android.logger.LogBatch;

import java.util.concurrent.Callable;

class DeleteLogCallable implements Callable<Boolean> {
    final LogStorageManager manager;
    final Context context;
    final String storageName;
    final LogBatch log;

    DeleteLogCallable(LogStorageManager manager, Context context,
                      String storageName, LogBatch log) {
        this.manager = manager;
        this.context = context;
        this.storageName = storageName;
        this.log = log;
    }
    /**
     * False when no file exists under the batch's id.
     */
    public Boolean deleteLog() {
        return manager.storageFor(this.context, this.storageName).delete(this.log);
    }
    @Override
    public Boolean call() throws Exception {
        return deleteLog();
    }
}
