package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.observer.heartbeat.HeartbeatObservableActionHandler;
import com.pridalio.android.gamebase.observer.launching.LaunchingActionHandler;
import com.pridalio.android.gamebase.observer.network.NetworkActionHandler;

/**
 * 데이터에 따라 메시지를 처리해 {@link ObservableActionHandler}를 만듭니다.
 */
public class ObservableActionHandlerFactory {

    /**
     * {@link ObservableActionHandlerFactory}의 클래스 생성자입니다.
     */
    public ObservableActionHandlerFactory() {
        // Do nothing
    }

    /**
     * <code>ObservableActionHandler</code>를 새로 만들어 반환하는 메서드입니다.
     *
     * @param data 액션에 필요한 데이터
     * @return <code>ObservableActionType</code>에 맞는 <code>ObservableActionHandler</code>, 알지 못하는 타입이면 {@link UnknownActionHandler}
     */
    public ObservableActionHandler create(ObserverData data) {
        // Types are matched without regard to case, so "Network" and "NETWORK" both choose
        // NetworkActionHandler.
        String type = data.type;
        // A null type throws a NullPointerException here, before any handler is created.
        if (type.equalsIgnoreCase("network")) {
            return new NetworkActionHandler(data);
        } else if (data.type.equalsIgnoreCase("heartbeat")) {
            return new HeartbeatObservableActionHandler(data);
        } else if (data.type.equalsIgnoreCase("launching")) {
            // Any type not matched above falls through to UnknownActionHandler. That handler keeps
            // the original string so it can log it.
            return new LaunchingActionHandler(data);
        } else {
            // <code>ObservableActionType</code>을 알지 못하는 경우
            return new UnknownActionHandler(this, data, type);
        }
    }
}
