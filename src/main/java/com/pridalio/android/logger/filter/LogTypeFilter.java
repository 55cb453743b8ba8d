/*
 * Matches entries whose type equals one of a configured set of names; a disabled filter or an
 * empty set matches nothing. The names live in a CopyOnWriteArraySet, which collapses duplicates.
 * setTypes replaces the set's whole contents.
 */
package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogEntry;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LogTypeFilter extends LogFilter2 {

    private final Set<String> types = new CopyOnWriteArraySet<String>();

    public LogTypeFilter(String name, List<String> types, boolean enabled) {
        super(name, enabled);
        if (types != null) {
            this.types.addAll(types);
        }
    }

    public LogTypeFilter(boolean enable) {
        // The cast selects the single-type constructor, and its null type leaves the set empty.
        this("LogTypeFilter", (String) null, enable);
    }

    public void setTypes(List<String> types) {
        if (!this.types.isEmpty()) {
            this.types.clear();
        }
        if (types != null) {
            this.types.addAll(types);
        }
    }

    LogTypeFilter(String name, String type, boolean enabled) {
        // A null type becomes a null list, which the other constructor skips, so the set stays
        // empty.
        this(name, type != null ? Collections.singletonList(type) : null, enabled);
    }

    @Override
    public int matches(LogEntry logData) {
        if (!isEnabled()) {
            return 0;
        }

        String type;
        for (String t : types) {
            type = logData.getType();
            // Calling equals on the configured name makes a null entry type simply not match.
            if (t.equals(type)) {
                return 1;
            }
        }

        return 0;
    }
}
