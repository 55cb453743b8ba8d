/*
 * Contract of a batch store: save batches, poll the oldest one, delete one.
 */
package com.pridalio.android.logger.storage;

import com.pridalio.android.logger.LogBatch;

import java.io.IOException;

public interface LogStorage {
    LogBatch pollOldest() throws Exception;
    void save(LogBatch batch) throws IOException;
    boolean delete(LogBatch batch);
}
