/*
 * Validates arguments before handing them to the ToastLogger singleton, reporting every rejection
 * only as a Logger warning because none of these methods returns a value or takes a callback.
 * Initialization needs a context, a configuration and a non-empty app key. The two log overloads
 * accept either a format string with arguments or a message with a parameter map, and the second
 * strips null keys and values from the map before forwarding. The user-field and listener setters
 * simply refuse null input.
 */
package com.pridalio.android.gamebase.toastlogger;

import android.content.Context;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

public class ToastLoggerNullChecker {
    
    private static final String TAG = "GamebaseToastLoggerNullChecker";
    
    /**
     * The app key is read only after the configuration is known to be non-null; a null or "" key
     * stops initialization before ToastLogger.INSTANCE is touched.
     */
    public static void initialize(Context context, LoggerConfiguration loggerConfiguration) {
        if (context == null) {
            Logger.w(TAG, "initialize() failed : context is null");
            return;
        } else if (loggerConfiguration == null) {
            Logger.w(TAG, "initialize() failed : loggerConfiguration is null");
            return;
        }
        String appKey = loggerConfiguration.getAppKey();
        if (appKey == null || appKey.equals("")) {
            Logger.w(TAG, "initialize() failed : appKey is not exist.");
            return;
        }
        ToastLogger.INSTANCE.initialize(context, loggerConfiguration);
    }
    
    /**
     * The formatted text is always sent with an empty parameter map.
     */
    public static void log(LogLevel logLevel, String format, Object... args) {
        if (format == null) {
            Logger.w(TAG, "log(" + logLevel.getLevelName() + ") failed : format is null");
            return;
        }
        // A format that does not match its arguments, such as "%d" given a String, throws inside
        // String.format; the exception is caught and logged instead of reaching the caller.
        try {
            ToastLogger.INSTANCE.log(logLevel, String.format(format, args), new HashMap<String, String>());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "log(" + logLevel.getLevelName() + ") failed. " + "Exception occurred from String.format(...) : " + e.getMessage());
        }
    }
    
    public static void log(LogLevel logLevel, String message, Map<String, String> params) {
        // Unlike the format overload, an empty message is rejected here as well as null.
        if (message == null || message.equals("")) {
            Logger.w(TAG, "log(" + logLevel.getLevelName() + ") failed : message is null");
            return;
        }
        // A null map is replaced by an empty one, so ToastLogger always receives a map.
        if (params == null) {
            ToastLogger.INSTANCE.log(logLevel, message, new HashMap<String, String>());
            return;
        }
        // The copy is made only when a null key or value is present; otherwise the caller's own
        // map is passed through.
        if (params.containsKey(null) || params.containsValue(null)) {
            Map<String, String> paramsWithoutNull = new HashMap<String, String>();
            for (String key : params.keySet()) {
                
                // Null keys are dropped while null values become the string "null": {null:"a",
                // "k":null, "j":"v"} becomes {"k":"null", "j":"v"}.
                if (key == null) {
                    continue;
                }
                
                String value = params.get(key);
                if (value == null) {
                    value = "null";
                }
                
                paramsWithoutNull.put(key, value);
            }
            ToastLogger.INSTANCE.log(logLevel, message, paramsWithoutNull);
        } else {
            ToastLogger.INSTANCE.log(logLevel, message, params);
        }
    }
    
    /**
     * Field names must be non-null and non-empty, and values non-null; the three checks run in
     * that order, so each failure gets its own warning.
     */
    public static void setUserField(String field, Object value) {
        if (field == null) {
            Logger.w(TAG, "setUserField() failed : field is null");
            return;
        } else if (field.equals("")) {
            Logger.w(TAG, "setUserField() failed : field is empty");
            return;
        } else if (value == null) {
            Logger.w(TAG, "setUserField() failed : value is null");
            return;
        }
        
        ToastLogger.INSTANCE.setUserField(field, value);
    }
    
    /**
     * A null listener is ignored, so any listener already set in ToastLogger is left as it was.
     */
    public static void setLoggerListener(LoggerListener loggerListener) {
        if (loggerListener == null) {
            Logger.w(TAG, "setLoggerListener() failed : listener is null");
            return;
        }
        
        ToastLogger.INSTANCE.setLoggerListener(loggerListener);
    }
    
    public static void setCrashListener(CrashListener crashListener) {
        if (crashListener == null) {
            Logger.w(TAG, "setCrashListener() failed : listener is null");
            return;
        }
        
        ToastLogger.INSTANCE.setCrashListener(crashListener);
    }
}
