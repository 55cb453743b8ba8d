/*
 * Writes LogEntry objects to its path with Java serialization, reads them back and caches the
 * list. appendLogs writes through writeLogs and then updates the cache; getCachedLogs returns the
 * cache or fills it from readLogs on first use. The cache belongs to this object and, once filled,
 * is not refreshed from disk.
 */
package com.pridalio.android.logger.storage;

import com.pridalio.android.io.ResettingObjectOutputStream;
import com.pridalio.android.logger.LogEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A File that stores LogEntry as a Java object stream and keeps the logs in memory after the first
 * read or write.
 */
class LogFile extends File {
    private static final long serialVersionUID = -7494523098902618793L;

    private List<LogEntry> mCachedLogs;

    LogFile(String path) {
        super(path);
    }

    LogFile(File file) {
        super(file.getAbsolutePath());
    }

    private void writeLogs(List<LogEntry> logs, boolean append) throws IOException {
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream stream = null;
        try {
            // Appending needs an existing file. A plain ObjectOutputStream writes a stream header
            // when created, and readLogs' single ObjectInputStream would meet it mid-file, so the
            // appending path uses ResettingObjectOutputStream. A missing file or append=false
            // truncates and starts a new stream.
            if (exists() && append) {
                fileOutputStream = new FileOutputStream(this, true);
                stream = new BufferedOutputStream(fileOutputStream);
                objectOutputStream = new ResettingObjectOutputStream(stream);
            } else {
                fileOutputStream = new FileOutputStream(this, false);
                stream = new BufferedOutputStream(fileOutputStream);
                objectOutputStream = new ObjectOutputStream(stream);
            }
            for (LogEntry logData : logs) {
                objectOutputStream.writeObject(logData);
            }
        } finally {
            // Each stream is closed separately and close failures are only printed, so an
            // exception from the writes is what reaches the caller.
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * applyCaching also chooses append mode: true appends to an existing file, and false rewrites
     * it from scratch.
     */
    void appendLogs(List<LogEntry> logs, boolean applyCaching) throws IOException {
        writeLogs(logs, applyCaching);
        if (mCachedLogs == null) {
            if (applyCaching) {
                // The file's earlier logs were never read; getCachedLogs reads the whole file later.
                return;
            }
            // After a fresh write the file holds exactly these logs, so the cache can start from
            // them without reading the file.
            mCachedLogs = new ArrayList<>();
        }
        mCachedLogs.addAll(logs);
    }

    private List<LogEntry> readLogs() throws IOException, ClassNotFoundException {
        List<LogEntry> result = new ArrayList<>();

        ObjectInputStream objectInputStream = null;
        BufferedInputStream stream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(this);
            stream = new BufferedInputStream(fileInputStream);
            // The constructor reads the stream header, so an empty file throws EOFException here,
            // outside the inner catch, and it reaches the caller.
            objectInputStream = new ObjectInputStream(stream);
            try {
                while (true) {
                    // Objects are read until the stream ends; a non-LogEntry object fails the cast
                    // with ClassCastException.
                    LogEntry log = (LogEntry) objectInputStream.readObject();
                    result.add(log);
                }
            } catch (EOFException eof) {
                // Reached the end of the stream.
            }
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reads the file at most once per object; later calls return the same list, which appendLogs
     * keeps extending.
     */
    List<LogEntry> getCachedLogs() throws IOException, ClassNotFoundException {
        if (mCachedLogs != null) {
            return mCachedLogs;
        }
        mCachedLogs = readLogs();
        return mCachedLogs;
    }
}
