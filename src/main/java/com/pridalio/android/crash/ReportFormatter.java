package com.pridalio.android.crash;

/**
 * Uncaught exception을 평문한 텍스트로 변환합니다.
 */
public interface ReportFormatter {
    /**
     * Uncaught exception을 평문한 텍스트로 변환합니다.
     *
     * @param throwable 예외
     * @return 평문한 텍스트
     */
    public byte[] format(Throwable throwable);
}
