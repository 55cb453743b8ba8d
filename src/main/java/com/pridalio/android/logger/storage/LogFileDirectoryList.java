/*
 * Lists the files a filter accepts in a directory as a read-only, sorted list of LogFile. Loading
 * and sorting happen once in the constructor, and get and size read the result. Other List
 * mutators keep AbstractList's default of throwing UnsupportedOperationException.
 */
package com.pridalio.android.logger.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LogFileDirectoryList extends AbstractList<LogFile> {
    private final List<LogFile> files = new ArrayList<>();

    LogFileDirectoryList(File directory, FilenameFilter filter) {
        loadFiles(directory, filter);
        sortFiles();
    }

    private void loadFiles(File directory, FilenameFilter filter) {
        // For files that does not exist or is not a directory.
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }

        // For files that are unable to read.
        if (!directory.canRead()) {
            return;
        }

        File[] fileList;
        // A null filter lists every entry, directories included.
        if (filter != null) {
            fileList = directory.listFiles(filter);
        } else {
            fileList = directory.listFiles();
        }
        for (File file : fileList) {
            LogFile logFile = new LogFile(file);
            files.add(logFile);
        }
    }

    public LogFile getFile(int index) {
        return files.get(index);
    }

    @Override
    public LogFile get(int index) {
        return getFile(index);
    }

    @Override
    public int size() {
        return files.size();
    }

    private void sortFiles() {
        if (isEmpty()) {
            // Do not sort empty list.
            return;
        }
        // Sorting happens only here, so the order covers just the files found at construction.
        Collections.sort(files, new LogFileComparator(this));
    }
}
