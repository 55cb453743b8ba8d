package com.pridalio.android.crash;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.util.Preconditions;

import java.util.Map;

/**
 * A LogEntry with crash fields (CrashStyle, SymMethod, dmpData and an optional SessionID) added on
 * top of the common fields that buildBase sets.
 */
public class CrashLog extends LogEntry {
    /**
     * CrashLog의 생성자입니다.
     *
     * @param logType 로그 타입
     * @param logLevel 로그 레벨
     * @param logMessage 로그 메시지
     * @param crashStyle 크래시 스타일
     * @param symbolMethod 심볼 방식
     * @param dumpData 덤프 데이터 (Base64로 인코딩하여 전달)
     * @param sessionId 세션 ID
     * @param extra extra 필드 필요한 경우 사용
     * @param userFields 사용자 추가 필드를 위한 Map&lt;String, Object&gt; 객체
     */
    protected CrashLog(String logType, LogLevel logLevel, String logMessage, String crashStyle, String symbolMethod, String dumpData, String sessionId, String extra, Map<String, Object> userFields) {
        // The common fields must come from the LogEntry builder before super() runs. The
        // crash-specific keys can only be added after the superclass constructor returns.
        super(buildBase(logType, logLevel, logMessage, extra, userFields));
        putField("CrashStyle", crashStyle);
        putField("SymMethod", symbolMethod);
        putField("dmpData", dumpData);
        // When the session ID is null, the SessionID key is left out entirely rather than stored
        // as null.
        if (sessionId != null) {
            putField("SessionID", sessionId);
        }
    }

    /**
     * Passes an existing CrashLog to the LogEntry constructor. CrashEvent builds through this path
     * after CrashLogBuilder has validated the fields.
     */
    protected CrashLog(CrashLog crashLog) {
        super(crashLog);
    }

    /**
     * CrashLog 인스턴스를 생성하기 위하여 공통 필드를 담은 LogEntry 인스턴스를 생성하고 반환합니다.
     *
     * @param logType 로그 타입
     * @param logLevel 로그 레벨
     * @param logMessage 로그 메시지
     * @param extra extra 필드가 필요한 경우 사용
     * @param userFields 사용자 추가 필드를 위한 Map 객체
     * @return 공통 정보를 담은 LogEntry 인스턴스
     */
    private static LogEntry buildBase(String logType, LogLevel logLevel, String logMessage, String extra, Map<String, Object> userFields) {
        LogEntry.Builder baseBuilder = LogEntry.newBuilder();
        baseBuilder.setLogType(logType);
        baseBuilder.setLogLevel(logLevel);
        baseBuilder.setMessage(logMessage);
        // The extra value becomes the transaction ID. CrashLogSender.onLogSent matches on this
        // value to learn that a crash log was delivered.
        baseBuilder.setTransactionId(extra);
        baseBuilder.setUserFields(userFields);

        return baseBuilder.build();
    }

    /**
     * {@code CrashLog} 객체를 생성하는 빌더 클래스입니다.
     */
    public final static class CrashLogBuilder {
        private String logType;
        private LogLevel level;
        private String message;

        private String crashStyle;
        private String symbolMethod;
        private String dumpData;
        private String sessionId;
        private String extra;
        private Map<String, Object> userFields;

        /**
         * 로그 레벨을 설정합니다.
         *
         * @param level 로그 레벨
         * @return 빌더 자신
         */
        public CrashLogBuilder setLevel(LogLevel level) {
            this.level = level;
            return this;
        }

        /**
         * 크래시 스타일을 설정합니다.
         *
         * @param crashStyle 크래시 스타일
         * @return 빌더 자신
         */
        public CrashLogBuilder setCrashStyle(String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * 크래시 심볼 방식을 설정합니다.
         *
         * @param symbolMethod 크래시 심볼 방식
         * @return 빌더 자신
         */
        public CrashLogBuilder setSymbolMethod(String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * 크래시 메시지를 설정합니다.
         *
         * @return 빌더 자신
         */
        public CrashLogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 로그 타입을 설정합니다.
         *
         * @param logType 로그 타입
         * @return 빌더 자신
         */
        public CrashLogBuilder setLogType(String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * 세션 ID를 설정합니다.
         *
         * @param sessionId 세션 ID
         * @return 빌더 자신
         */
        public CrashLogBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Extra 필드의 내용을 지정합니다.
         *
         * @param extra 추가적으로 로깅하고자 할 때 사용될 필드입니다.
         * @return 빌더 자신
         */
        public CrashLogBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Base64로 인코딩된 크래시 테이터를 지정합니다.
         *
         * @param dumpData 덤프 데이터
         */
        public CrashLogBuilder setDumpData(String dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        /**
         * 사용자 추가 필드를 설정합니다.
         *
         * @param userFields 사용자 추가 필드를 위한 Map&lt;String, Object&gt; 객체
         * @return 빌더 자신
         */
        public CrashLogBuilder setUserFields(Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        /**
         * {@code CrashLog} 인스턴스를 생성합니다.
         *
         * @return {@code CrashLog} 인스턴스
         */
        public CrashLog build() {
            // Session ID, extra and user fields are optional and may stay null. The level only has
            // to be non-null. Every other string must be non-empty, or Preconditions rejects the
            // build.
            Preconditions.checkNotEmpty(this.logType, "Log type cannot be null or empty.");
            Preconditions.checkNotNull(this.level, "Log level cannot be null.");
            Preconditions.checkNotEmpty(this.message, "Log message cannot be null or empty.");
            Preconditions.checkNotEmpty(this.crashStyle, "Crash style cannot be null or empty.");
            Preconditions.checkNotEmpty(this.symbolMethod, "Crash symbol method cannot be null or empty.");
            Preconditions.checkNotEmpty(this.dumpData, "Crash dump data cannot be null or empty.");

            return new CrashLog(this.logType, this.level, this.message, this.crashStyle, this.symbolMethod, this.dumpData, this.sessionId, this.extra, this.userFields);
        }
    }
}
