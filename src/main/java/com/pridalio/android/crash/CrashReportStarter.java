package com.pridalio.android.crash;

/**
 * Crash reporting을 시작합니다.
 */
public interface CrashReportStarter {
    /**
     * 크래시 리포팅을 시작합니다.
     */
    public void start();
}
