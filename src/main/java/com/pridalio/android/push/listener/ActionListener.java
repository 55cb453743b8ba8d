package com.pridalio.android.push.listener;

/**
 * 서버에서 정의된 푸시 액션이 발생할 경우 전달받는 리스너입니다.
 */
public interface ActionListener extends PushListener {
    /**
     * RichMessage의 정의된 액션이 발생할 경우 리스너를 호출합니다.
     *
     * @param action 액션 항목 {@link PushAction}
     */
    void onPushAction(PushAction action);
}
