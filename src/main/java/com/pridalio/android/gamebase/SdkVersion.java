package com.pridalio.android.gamebase;

/**
 * Gamebase SDK의 버전을 관리하는 java 클래스입니다.
 */
public class SdkVersion {
    /**
     * Gamebase SDK의 현재 버전 표기
     */
    public static final String VERSION_NAME = "2.39.0";
}
