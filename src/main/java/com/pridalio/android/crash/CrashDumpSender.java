package com.pridalio.android.crash;

/**
 * 크래시의 덤프를 전송합니다.
 */
public interface CrashDumpSender {
    /**
     * 크래시의 덤프를 전송합니다.
     *
     * @param dump 크래시 덤프의 정보입니다.
     */
    public void send(CrashDump dump);
}
