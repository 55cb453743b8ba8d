/*
 * Keeps log batches as serialized .tlog files in one directory and hands them back in queue order.
 * The constructor lists existing .tlog files into a SortedLogFileDeque; save adds to it and
 * pollOldest takes from it, all synchronized on the instance. Polling only removes a file from the
 * queue, and the file stays on disk until delete is called for its batch.
 */
package com.pridalio.android.logger.storage;

import com.pridalio.android.logger.LogBatch;
import com.pridalio.android.logger.LogEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.UUID;

class FileLogStorage implements LogStorage {
    /**
     * Files under this size accept appended batches; it is also the fallback of estimateSize, so a
     * failed estimate never fits.
     */
    private static final long LOG_FILE_MAX_BYTES = 1024 * 20; // 20KB
    private static final int MAX_LOG_FILE_COUNT = 100;

    private final File directory;
    private final SortedLogFileDeque logQueue;

    FileLogStorage(String storageDirectory) {
        directory = new File(storageDirectory);
        if (!directory.exists()) {
            // Failure is only reported; the listing below then finds no files and the queue starts
            // empty.
            if (!directory.mkdirs()) {
                System.out.println("Failed to create log storage directory.");
            }
        }

        LogFileDirectoryList logFiles = new LogFileDirectoryList(directory, new TlogFilenameFilter(this));
        logQueue = new SortedLogFileDeque(logFiles);
    }

    @Override
    public synchronized LogBatch pollOldest() throws Exception {
        LogFile batchFile = logQueue.pollFirstLog();
        if (batchFile != null && batchFile.exists()) {
            String filename = batchFile.getName();
            // Strips the extension, e.g. "x.tlog" becomes "x", leaving the name to parse as a
            // UUID.
            String uuidString = filename.replaceFirst("[.][^.]+$", "");
            try {
                return new LogBatch(UUID.fromString(uuidString), batchFile.getCachedLogs());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Retry if queue is not empty
        return logQueue.isEmpty() ? null : pollOldest();
    }

    @Override
    public synchronized void save(LogBatch batch) throws IOException {
        final String filePath = buildFilePath(batch.getId());
        final LogFile file = new LogFile(filePath);

        if (file.exists()) {
            // Nothing to do.
        } else {
            // If the last file is still writable, append log to the file.
            final LogFile lastFile = logQueue.peekLastLog();
            // A batch appended here is stored under the last file's name, so pollOldest later
            // returns its entries inside that file's batch and id. The last file is the greatest
            // path, since the queue re-sorts on each insert.
            if (lastFile != null && lastFile.exists()
                    && lastFile.length() < LOG_FILE_MAX_BYTES && estimateSize(batch) < LOG_FILE_MAX_BYTES) {
                lastFile.appendLogs(batch, true);
                return;
            } else {
                file.appendLogs(batch, false);
            }
        }
        logQueue.insertLast(file);

        // Caps the queue at 100 files: the 101st insert removes the first file and deletes it from
        // disk.
        if (logQueue.size() > MAX_LOG_FILE_COUNT) {
            final File earliestFile = logQueue.removeFirstLog();
            if (earliestFile.exists()) {
                boolean result = earliestFile.delete();
                if (!result) {
                    System.out.println("Failed to delete file.");
                }
            }
        }
    }

    @Override
    public synchronized boolean delete(LogBatch batch) {
        final String filePath = buildFilePath(batch.getId());
        final File file = new LogFile(filePath);
        return file.delete();
    }

    private String buildFilePath(UUID uuid) {
        return directory.getAbsolutePath() + File.separator + uuid.toString() + ".tlog";
    }

    /**
     * Serializes the entries into memory and measures the bytes produced; on IOException it
     * returns 20KB, which fails the size check in save.
     */
    static long estimateSize(LogBatch batch) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            Iterator<LogEntry> iterator = batch.iterator();
            while (iterator.hasNext()) {
                LogEntry log = iterator.next();
                objectOutputStream.writeObject(log);
            }
            return byteArrayOutputStream.toByteArray().length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 1024 * 20;
    }
}
