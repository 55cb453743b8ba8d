/*
 * Checks that a FileLogStorage built again over the same temporary directory finds the batch an
 * earlier instance saved. It then appends the next small batch to that stored batch, with the
 * oldest message first.
 */
package com.pridalio.android.logger.storage;

import static org.junit.Assert.assertEquals;

import com.pridalio.android.logger.LogBatch;
import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;

import java.util.Collections;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLogStorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each batch gets a random UUID and a single INFO entry, so the two saved batches differ in id
     * as well as in message.
     */
    private static LogBatch batch(String message) {
        return new LogBatch(UUID.randomUUID(), Collections.singletonList(
            LogEntry.newBuilder().setLogLevel(LogLevel.INFO).setMessage(message).build()));
    }

    @Test
    public void logsStoredBeforeARestartStayWithTheLogsAppendedAfterIt() throws Exception {
        String directory = folder.getRoot().getPath();
        new FileLogStorage(directory).save(batch("before"));

        // After a restart the stored file is found again and the next small batch is appended to it.
        FileLogStorage restarted = new FileLogStorage(directory);
        restarted.save(batch("after"));

        // pollOldest returns two entries, which shows the second save joined the stored file
        // rather than starting a batch of its own.
        LogBatch oldest = restarted.pollOldest();
        assertEquals(2, oldest.size());
        assertEquals("before", oldest.get(0).getMessage());
    }
}
