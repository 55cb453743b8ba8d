/*
 * Returns 1 for an entry whose type, level and message match one already seen within a sliding
 * time window. Otherwise it records the entry and returns 0. The list stays sorted by creation
 * time, so expired entries are removed from its front until the first one still in the window.
 * Defaults are a capacity of 2048 and a window of 2000 ms; when the list is full, its oldest entry
 * is dropped before the new one is added.
 */
package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DuplicateLogFilter extends LogFilter2 {

    private final int                   maxEntries;
    private long                    windowMillis;
    private final List<DuplicateLogEntry> entries = new ArrayList<DuplicateLogEntry>();

    DuplicateLogFilter(int maxEntries, long windowMillis, boolean enabled) {
        super("DuplicateLogFilter", enabled);
        this.maxEntries = maxEntries;
        this.windowMillis = windowMillis;
    }

    public void setWindowMillis(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    public DuplicateLogFilter(boolean enable) {
        this(2048, 2000L, enable);
    }

    @Override
    public String toString() {
        return entries.toString();
    }

    @Override
    public int matches(LogEntry logData) {
        if (!isEnabled()) {
            return 0;
        }

        String type = logData.getType();
        LogLevel level = logData.getLevel();
        String message = logData.getMessage();
        long createTime = logData.getCreateTime();
        // Entries lacking type, level or message, or with creation time 0, are never reported as
        // duplicates.
        if (type == null || level == null || message == null
                || createTime == 0L) {
            return 0;
        }

        long now = System.currentTimeMillis();
        Iterator<DuplicateLogEntry> iter = entries.iterator();
        while (iter.hasNext()) {
            final DuplicateLogEntry entry = iter.next();
            // With now at 10000 and a 2000 ms window, entries created before 8000 are removed, and
            // one created at exactly 8000 is kept.
            if (entry.getCreateTime() < (now - windowMillis)) {
                iter.remove();
            } else {
                break;
            }
        }
        DuplicateLogEntry entry;
        try {
            entry = new DuplicateLogEntry(type, level, message, createTime);
        } catch (NoSuchAlgorithmException e) {
            return 0;
        }
        // contains uses DuplicateLogEntry.equals, which compares hashes only, so timing does not
        // affect the match.
        if (entries.contains(entry)) {
            return 1;
        }
        if (entries.size() >= maxEntries) {
            entries.remove(0);
        }
        entries.add(entry);
        // Log creation times may arrive out of order, and the pruning loop stops at the first
        // fresh entry, so the list must be re-sorted after each add.
        Collections.sort(entries, new DuplicateEntryComparator(this));
        return 0;
    }
}
