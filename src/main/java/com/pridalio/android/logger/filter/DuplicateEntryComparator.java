/*
 * Orders duplicate-filter entries by creation time, oldest first, the same ordering
 * DuplicateLogEntry.compareTo gives. DuplicateLogFilter relies on this order to prune expired
 * entries from the front of its list.
 */
package com.pridalio.android.logger.filter;

import java.util.Comparator;

class DuplicateEntryComparator implements Comparator<DuplicateLogEntry> {

    private final DuplicateLogFilter filter;

    DuplicateEntryComparator(DuplicateLogFilter filter) {
        this.filter = filter;
    }

    public int compareEntries(DuplicateLogEntry arg0, DuplicateLogEntry arg1) {
        return arg0.compareCreateTime(arg1);
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(DuplicateLogEntry arg0, DuplicateLogEntry arg1) {
        return compareEntries(arg0, arg1);
    }
}
