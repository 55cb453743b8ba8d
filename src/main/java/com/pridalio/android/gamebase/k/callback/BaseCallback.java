package com.pridalio.android.gamebase.k.callback;

/**
 * BaseCallback 은 TokenCallback 의 베이스 인터페이스 입니다.
 */
public interface BaseCallback {
}
