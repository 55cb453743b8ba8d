package com.pridalio.android.logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Records stored and sent together; the id names the .tlog file that holds them.
 */
public class LogBatch extends ArrayList<LogEntry> {
    private static final long serialVersionUID = 1L;

    private final UUID id;

    public LogBatch(UUID id, List<LogEntry> logs) {
        // The list is copied, so later changes to logs do not reach the batch.
        super(logs);
        this.id = id;
    }

    public UUID getId() {
        return id;
    }
}
