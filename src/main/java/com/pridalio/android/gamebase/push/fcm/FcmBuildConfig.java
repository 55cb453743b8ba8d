package com.pridalio.android.gamebase.push.fcm;

/**
 * 빌드 정보 상수 클래스입니다.
 */
public final class FcmBuildConfig {
  /**
   * 디버그 모드 여부입니다.
   */
  public static final boolean DEBUG = false;
  /**
   * 패키지 이름입니다.
   */
  public static final String PACKAGE_NAME = "com.pridalio.android.gamebase.push.fcm";
  /**
   * 빌드 타입 입니다.
   */
  public static final String BUILD_TYPE = "release";
  /**
   * 버전 이름입니다.
   */
  public static final String VERSION_NAME = "2.39.0";
}
