package com.pridalio.android.logger.storage;

import java.util.Comparator;

/**
 * Orders log files by name; batch ids grow with time, so the oldest comes first.
 */
class LogFileComparator implements Comparator<LogFile> {
    final LogFileDirectoryList list;

    LogFileComparator(LogFileDirectoryList list) {
        this.list = list;
    }

    @Override
    public int compare(LogFile a, LogFile b) {
        // Plain string order, so the ids must have equal width: otherwise "10" sorts before "9".
        return a.getName().compareTo(b.getName());
    }
}
