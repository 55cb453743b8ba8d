package com.pridalio.android.logger;

import android.content.Context;

import com.pridalio.android.InternalLogger;
import com.pridalio.android.crash.CrashLogSender;
import com.pridalio.android.logger.api.LogResultItem;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.logger.api.LoggingClient;
import com.pridalio.android.logger.api.LoggingException;
import com.pridalio.android.logger.api.LoggingRequest;
import com.pridalio.android.logger.api.LoggingResult;
import com.pridalio.android.logger.filter.CrashLogFilter;
import com.pridalio.android.logger.filter.DuplicateLogFilter;
import com.pridalio.android.logger.filter.LogFilter2;
import com.pridalio.android.logger.filter.LogLevelFilter;
import com.pridalio.android.logger.filter.LogTypeFilter;
import com.pridalio.android.logger.filter.NormalLogFilter;
import com.pridalio.android.logger.filter.SessionLogFilter;
import com.pridalio.android.logger.settings.Settings2;
import com.pridalio.android.logger.storage.LogStorageException;
import com.pridalio.android.logger.storage.LogStorageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A logger for one app key. On its own thread it loads the settings and sets the filters from
 * them; each record then passes the filters and is sent to the log collector. A record that can't
 * be sent is stored (.tlog files under the app key) and goes out after the next successful send.
 */
public class e implements Logger {
    private static final String TAG = "ToastLogger";

    private final Context context;
    private final g config;
    /**
     * One thread runs start() first and then each record in call order, so the filters are set
     * before any record meets them and are only touched here.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<LogFilter2> filters = new ArrayList<>();
    private final Map<String, Object> userFields = new ConcurrentHashMap<>();
    private volatile m listener;
    /** Told of each sent record, so that a crash waits only until its record is out. */
    volatile CrashLogSender crashLogSender;

    e(Context context, g config) {
        this.context = context.getApplicationContext();
        this.config = config;
        // Settings load on the logger thread; records logged meanwhile wait behind it.
        executor.execute(this::start);
    }

    private void start() {
        Settings2 settings = config.getSettings();
        settings.load(context, ToastPushApi.V1, config.getServiceZone(), config.getAppKey());
        LogLevelFilter levelFilter = new LogLevelFilter(settings.isLogLevelFilterEnabled());
        levelFilter.setLevel(settings.getLogLevel());
        LogTypeFilter typeFilter = new LogTypeFilter(settings.isLogTypeFilterEnabled());
        typeFilter.setTypes(settings.getLogTypes());
        DuplicateLogFilter duplicateFilter = new DuplicateLogFilter(settings.isDuplicateLogFilterEnabled());
        // The settings give the window in seconds; the filter takes milliseconds.
        duplicateFilter.setWindowMillis(settings.getDuplicateLogExpireTime() * 1000L);
        // Order matters in process(): the first filter that answers 1 drops the record, and later
        // filters never see it.
        filters.addAll(Arrays.asList(new NormalLogFilter(!settings.isNormalLogEnabled()),
                new SessionLogFilter(!settings.isSessionLogEnabled()),
                new CrashLogFilter(!settings.isCrashLogEnabled()),
                levelFilter, typeFilter, duplicateFilter));
        // Stored batches get one try at start, after the filters are in place.
        sendStored();
    }

    /** Logs a record; the logger's user fields are added where the record has none of its own. */
    public void a(LogEntry entry) {
        // The logger's fields go in first and the record's fields over them, e.g. logger {user=a,
        // env=x} and record {user=b} give {user=b, env=x}.
        if (!userFields.isEmpty()) {
            Map<String, Object> fields = new HashMap<>(userFields);
            if (entry.getUserFields() != null) {
                fields.putAll(entry.getUserFields());
            }
            // Runs on the caller's thread and changes the given entry; the merge keeps the
            // record's own fields too.
            entry.setUserFields(fields);
        }
        // The caller returns here; filtering and sending happen later on the logger thread.
        executor.execute(() -> process(entry));
    }

    @Override
    public void log(LogEntry entry) {
        a(entry);
    }

    /** Sets a user field sent with every later record. */
    public void a(String key, Object value) {
        userFields.put(key, value);
    }

    /** DEBUG record of the given type and message. */
    public void c(String type, String message, Map<String, ?> fields) {
        log(LogLevel.DEBUG, type, message, fields);
    }

    /** INFO record. */
    public void e(String type, String message, Map<String, ?> fields) {
        log(LogLevel.INFO, type, message, fields);
    }

    /** WARN record. */
    public void b(String type, String message, Map<String, ?> fields) {
        log(LogLevel.WARN, type, message, fields);
    }

    /** ERROR record. */
    public void a(String type, String message, Map<String, ?> fields) {
        log(LogLevel.ERROR, type, message, fields);
    }

    /** FATAL record. */
    public void d(String type, String message, Map<String, ?> fields) {
        log(LogLevel.FATAL, type, message, fields);
    }

    private void log(LogLevel level, String type, String message, Map<String, ?> fields) {
        a(LogEntry.newBuilder().setLogLevel(level).setLogType(type).setMessage(message)
                .setUserFields(fields).build());
    }

    /**
     * Volatile, since it is set from any thread and read on the logger thread.
     */
    void setListener(m listener) {
        this.listener = listener;
    }

    private void process(LogEntry entry) {
        for (LogFilter2 filter : filters) {
            // 1 drops the record; the listener is told which filter dropped it.
            if (filter.matches(entry) == 1) {
                if (listener != null) {
                    listener.a(entry, filter);
                }
                return;
            }
        }
        // Ids grow with time, so the storage's oldest file (the smallest name) is the oldest batch.
        LogBatch batch = new LogBatch(new UUID(System.currentTimeMillis(),
                UUID.randomUUID().getLeastSignificantBits()), Collections.singletonList(entry));
        // Once one record gets through, the stored ones follow, so the collector can see newer
        // records before older ones.
        if (send(batch)) {
            sendStored();
            return;
        }
        try {
            // Only a batch that could not be sent at all is stored; records the collector rejected
            // one by one are reported, not stored.
            LogStorageManager.getInstance().saveLog(context, config.getAppKey(), batch);
            if (listener != null) {
                // The listener hears of the record only after the save succeeded.
                listener.b(entry);
            }
        } catch (InterruptedException | LogStorageException ex) {
            failed(entry, ex);
        }
    }

    /** Sends the stored batches, oldest first; one that fails again goes back to the storage. */
    private void sendStored() {
        LogStorageManager storage = LogStorageManager.getInstance();
        try {
            LogBatch batch;
            // A batch that fails is saved again and the loop stops, so an unreachable collector
            // costs one attempt per call, not one per stored batch.
            while ((batch = storage.pollOldestLog(context, config.getAppKey())) != null) {
                if (!send(batch)) {
                    storage.saveLog(context, config.getAppKey(), batch);
                    return;
                }
                // Deleted after any answer from the collector, even if some of its records were
                // rejected.
                storage.deleteLog(context, config.getAppKey(), batch);
            }
        } catch (InterruptedException | LogStorageException ex) {
            // A storage error ends this round; the next successful send tries again.
            InternalLogger.error(TAG, "Stored logs could not be sent.", ex);
        }
    }

    /**
     * Sends a batch and tells the listener of each record's result; false if it could not be
     * sent, so that it stays stored.
     */
    private boolean send(LogBatch batch) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (LogEntry entry : batch) {
            data.add(entry.toMap());
        }
        LoggingResult result;
        try {
            // All records of the batch go in one request to the URL of the configured zone.
            result = LoggingClient.getInstance().send(LoggingRequest.newBuilder(
                    LogUrlFactory.buildZoneLogUrl(config, config.getServiceZone())).addData(data).build());
        } catch (LoggingException | IOException | InterruptedException ex) {
            InternalLogger.debug(TAG, "Logs not sent: " + ex);
            return false;
        }
        List<LogResultItem> items = result.getResultList();
        // Results match records by position: item n answers record n. A missing or short list
        // fails the remaining records with the overall result code and message.
        for (int n = 0; n < batch.size(); n++) {
            LogResultItem item = items != null && n < items.size() ? items.get(n) : null;
            if (item != null && item.isSuccess()) {
                if (listener != null) {
                    listener.a(batch.get(n));
                }
                if (crashLogSender != null) {
                    crashLogSender.onLogSent(batch.get(n));
                }
            } else {
                failed(batch.get(n), item != null
                        ? new LoggingException(item.getCode(), item.getMessage())
                        : new LoggingException(result.getResultCode(), result.getResultMessage()));
            }
        }
        // True once the collector answered, even if every record was rejected.
        return true;
    }

    private void failed(LogEntry entry, Exception exception) {
        if (listener != null) {
            listener.a(entry, exception);
        }
    }
}
