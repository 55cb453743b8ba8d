package com.pridalio.android.crash;

import com.pridalio.android.util.Preconditions;

/**
 * The raw crash report as assembled by CrashReporter: message, crash style, symbol method and the
 * dump bytes before Base64 encoding.
 */
public class CrashDump {
    private final String message;
    private final String crashStyle;
    private final String symbolMethod;
    private final byte[] dump;

    /**
     * {@code CrashDumpBuilder} 객체를 생성합니다.
     *
     * @return {@code CrashDumpBuilder}
     */
    public static CrashDumpBuilder newBuilder() {
        return new CrashDumpBuilder();
    }

    public String getMessage() {
        return message;
    }

    public String getCrashStyle() {
        return crashStyle;
    }

    public String getSymbolMethod() {
        return symbolMethod;
    }

    /**
     * Returns the array held by this object, so any change a caller makes is visible to later
     * readers.
     */
    public byte[] getDump() {
        return dump;
    }

    private CrashDump(CrashDumpBuilder builder) {
        // The message and style must be non-empty, but the symbol method and dump only need to be
        // non-null. An empty dump passes here. Its Base64 form is then empty, and
        // CrashEventBuilder refuses it when CrashLogSender builds the event.
        Preconditions.checkNotEmpty(builder.message, "Crash message cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.crashStyle, "Crash style cannot be null or empty.");
        Preconditions.checkNotNull(builder.symbolMethod, "Crash symbol method cannot be null or empty.");
        Preconditions.checkNotNull(builder.dump, "Dump cannot be null.");

        this.message = builder.message;
        this.crashStyle = builder.crashStyle;
        this.symbolMethod = builder.symbolMethod;
        this.dump = builder.dump;
    }

    /**
     * {@code CrashDumpBuilder} 객체를 생성하는 빌더 클래스입니다.
     */
    public static class CrashDumpBuilder {
        public String message;
        private String crashStyle;
        private String symbolMethod;
        private byte[] dump;

        /**
         * With a private constructor, builders come only from CrashDump.newBuilder().
         */
        private CrashDumpBuilder() {
        }

        /**
         * 크래시 메시지를 설정합니다.
         *
         * @param message 크래시 메시지
         * @return 빌더 자신
         */
        public CrashDumpBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 크래시 스타일을 설정합니다.
         *
         * @param crashStyle 크래시 스타일
         * @return 빌더 자신
         */
        public CrashDumpBuilder setCrashStyle(String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * 심볼 방식을 설정합니다.
         *
         * @param symbolMethod 심볼 방식
         * @return 빌더 자신
         */
        public CrashDumpBuilder setSymbolMethod(String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * 덤프 데이터를 설정합니다.
         *
         * @param dump 덤프 데이터.
         * @return 빌더 자신
         */
        public CrashDumpBuilder setDump(byte[] dump) {
            this.dump = dump;
            return this;
        }

        /**
         * {@code CrashDump} 객체를 생성합니다.
         *
         * @return {@code CrashDump}
         */
        public CrashDump build() {
            return new CrashDump(this);
        }
    }
}
