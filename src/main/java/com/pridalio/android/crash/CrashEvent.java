package com.pridalio.android.crash;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.util.Preconditions;

import java.util.Map;

/**
 * A CrashLog whose level is always FATAL and whose transaction ID is required, so the sender can
 * tell when this log has been delivered.
 */
public class CrashEvent extends CrashLog {
    /**
     * CrashEvent의 생성자입니다.
     *
     * @param logType 로그 타입
     * @param logMessage 로그 메시지
     * @param crashStyle 크래시 스타일
     * @param symbolMethod 심볼 방식
     * @param dumpData 덤프 데이터 (Base64로 인코딩하여 전달)
     * @param transactionId 트랜젝션 ID
     * @param sessionId 세션 ID
     * @param userFields 사용자 추가 필드를 위한 Map&lt;String, Object&gt; 객체
     */
    protected CrashEvent(String logType, String logMessage, String crashStyle, String symbolMethod, String dumpData, String transactionId, String sessionId, Map<String, Object> userFields) {
        // A static helper runs the whole CrashLog builder before super(), because Java requires
        // super() to be the first statement. The result is then wrapped through the copy
        // constructor.
        super(buildEvent(logType, logMessage, crashStyle, symbolMethod, dumpData, transactionId, sessionId, userFields));
    }

    private static CrashLog buildEvent(String logType, String logMessage, String crashStyle, String symbolMethod, String dumpData, String transactionId, String sessionId, Map<String, Object> userFields) {
        CrashLog.CrashLogBuilder builder = new CrashLog.CrashLogBuilder();
        builder.setLogType(logType);
        builder.setLevel(LogLevel.FATAL);
        builder.setMessage(logMessage);
        builder.setCrashStyle(crashStyle);
        builder.setSymbolMethod(symbolMethod);
        builder.setDumpData(dumpData);
        // The transaction ID travels in CrashLog's extra slot, which buildBase stores as the
        // LogEntry transaction ID.
        builder.setExtra(transactionId);
        builder.setSessionId(sessionId);
        builder.setUserFields(userFields);
        return builder.build();
    }

    /**
     * {@code CrashEvent} 객체를 생성하는 빌더 클래스입니다.
     */
    public final static class CrashEventBuilder {
        private String logType;
        private String message;

        private String crashStyle;
        private String symbolMethod;
        private String dumpData;
        private String transactionId;
        private String sessionId;
        private Map<String, Object> userFields;

        /**
         * 로그 타입을 설정합니다.
         *
         * @param logType 로그 타입
         * @return 빌더 자신
         */
        public CrashEventBuilder setLogType(String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * 크래시 메시지를 설정합니다.
         *
         * @param message 크래시 메시지
         * @return 빌더 자신
         */
        public CrashEventBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 크래시 스타일을 설정합니다.
         *
         * @param crashStyle 크래시 스타일
         * @return 빌더 자신
         */
        public CrashEventBuilder setCrashStyle(String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * 심볼 방식을 설정합니다.
         *
         * @param symbolMethod 심볼 방식
         * @return 빌더 자신
         */
        public CrashEventBuilder setSymbolMethod(String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * 덤프 데이터를 설정합니다.
         *
         * @param dumpData 덤프 데이터.
         * @return 빌더 자신
         */
        public CrashEventBuilder setDumpData(String dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        /**
         * 트랜젝션 ID를 설정합니다.
         *
         * @param transactionId 트랜젝션 ID
         * @return 빌더 자신
         */
        public CrashEventBuilder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        /**
         * 세션 ID를 설정합니다.
         *
         * @param sessionId 세션 ID
         * @return 빌더 자신
         */
        public CrashEventBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * 사용자 추가 필드를 설정합니다.
         *
         * @param userFields 사용자 추가 필드를 위한 Map&lt;String, Object&gt; 객체
         * @return 빌더 자신
         */
        public CrashEventBuilder setUserFields(Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        /**
         * {@code CrashEvent} 인스턴스를 생성합니다.
         *
         * @return {@code CrashEvent} 인스턴스
         */
        public CrashEvent build() {
            // Fields are checked here and again in CrashLogBuilder.build. Only this builder
            // requires a transaction ID. The session ID and user fields may remain null.
            Preconditions.checkNotEmpty(this.logType, "Log type cannot be null or empty.");
            Preconditions.checkNotEmpty(this.message, "Log message cannot be null or empty.");
            Preconditions.checkNotEmpty(this.crashStyle, "Crash style cannot be null or empty.");
            Preconditions.checkNotEmpty(this.symbolMethod, "Crash symbol method cannot be null or empty.");
            Preconditions.checkNotEmpty(this.dumpData, "Crash dump data cannot be null or empty.");
            Preconditions.checkNotEmpty(this.transactionId, "Transaction ID cannot be null or empty.");

            return new CrashEvent(this.logType, this.message, this.crashStyle, this.symbolMethod, this.dumpData, this.transactionId, this.sessionId, this.userFields);
        }
    }
}
