/*
 * Turns a CrashDump into a FATAL CrashEvent, logs it, and blocks the caller until onLogSent sees
 * that event or ten seconds pass. send and onLogSent share the lock and the transactionId field:
 * send sets a fresh random ID, logs, waits, then clears the ID, and onLogSent wakes the waiter
 * only for an entry carrying that ID. ActivityState decides the log type and session ID, and an
 * optional UserFieldsProvider adds user fields.
 */
package com.pridalio.android.crash;

import android.util.Base64;

import com.pridalio.android.InternalLogger;
import com.pridalio.android.crash.state.ActivityState;
import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.Logger;
import com.pridalio.android.util.StringUtils;

import java.util.Map;
import java.util.UUID;

public class CrashLogSender implements CrashDumpSender {
    private final Logger logger;
    private final ActivityState activityState;

    private final Object lock = new Object();
    private String transactionId;
    private UserFieldsProvider userFieldsProvider;

    public CrashLogSender(Logger logger, ActivityState activityState) {
        this.logger = logger;
        this.activityState = activityState;
    }

    @Override
    public void send(CrashDump dump) {
        synchronized (lock) {
            transactionId = UUID.randomUUID().toString();
            sendCrashLog(dump, transactionId);
            try {
                // wait releases the lock, so onLogSent can enter its synchronized block and call
                // notifyAll; notification, timeout and interrupt all go on to clear the ID.
                lock.wait(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            transactionId = null;
        }
    }

    void sendCrashLog(CrashDump dump, String transactionId) {
        String currentStateName = activityState.isActivated() ?
                activityState.getSessionId() : null;
        // The log type is "CRASH" only when the state is activated and has a non-empty session ID;
        // otherwise the inactive type is used.
        String logType = StringUtils.isNullOrEmpty(currentStateName) ?
                "CRASH_FROM_INACTIVATED_STATE" :
                "CRASH";
        Map<String, Object> userFields = userFieldsProvider != null ?
                userFieldsProvider.getUserFields() :
                null;

        byte[] dumpData = dump.getDump();
        // NO_WRAP keeps the encoding on one line, and its length is 4 × ceil(n/3), so a 1000-byte
        // dump becomes 1336 characters.
        String base64EncodedDump = Base64.encodeToString(dumpData, Base64.NO_WRAP);
        InternalLogger.debug("ToastCrashLogger", "Dump data size: " + dumpData.length + " bytes");
        InternalLogger.debug("ToastCrashLogger", "Base64 dump data size: " + base64EncodedDump.length() + " bytes");

        CrashEvent event;
        CrashEvent.CrashEventBuilder builder = new CrashEvent.CrashEventBuilder();
        builder.setLogType(logType);
        builder.setMessage(dump.getMessage());
        builder.setCrashStyle(dump.getCrashStyle());
        builder.setSymbolMethod(dump.getSymbolMethod());
        builder.setDumpData(base64EncodedDump);
        builder.setSessionId(currentStateName);
        builder.setTransactionId(transactionId);
        builder.setUserFields(userFields);
        event = builder.build();

        logger.log(event);
    }

    public void onLogSent(LogEntry logEntry) {
        String logTransactionId = logEntry.getTransactionId();
        // Entries from other sends, and any that arrive while no crash is waiting and the ID is
        // null, are ignored.
        if (logTransactionId != null && logTransactionId.equals(transactionId)) {
            InternalLogger.info("ToastCrashLogger", "Crash log transfer was successful.");
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public void setUserFieldsProvider(UserFieldsProvider userFieldsProvider) {
        this.userFieldsProvider = userFieldsProvider;
    }
}
