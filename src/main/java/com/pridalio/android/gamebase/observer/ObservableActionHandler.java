package com.pridalio.android.gamebase.observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 옵저버를 통해 메시지를 수신 된 후에 각각 처리가 필요한 부분에 대한 처리를 담당하기 위한 클래스입니다.
 */
public abstract class ObservableActionHandler {

    /**
     * 클래스 수신 메시지에 대한 처리 결과를 전달받기 위한 콜백 인터페이스입니다.
     */
    public interface ResultCallback {

        /**
         * 수신 메시지에 대한 처리 결과를 전달하기 위한 콜백입니다.
         *
         * @param message 결과 메시지
         */
        void onResult(ObserverMessage message);
    }

    /**
     * Subclasses read the code from this field, and buildMessage turns it into the result.
     */
    protected ObserverData data;

    /**
     * <code>ObservableActionHandler</code> 클래스의 생성자 입니다.
     *
     * @param data 데이터
     */
    public ObservableActionHandler(ObserverData data) {
        this.data = data;
    }

    /**
     * 옵저버로 부터 수신된 메시지를 처리하기 위한 메소드입니다.
     *
     * @param callback 수신 메시지에 대한 결과를 전달하기 위한 콜백.
     */
    public abstract void handle(ResultCallback callback);

    /**
     * 처리 결과를 위한 데이터 객체를 만듭니다.
     * @return 처리 결과 메시지
     */
    protected ObserverMessage buildMessage() {
        // The result map always has "code" and "message", even when the message is null. It has
        // "data" only when extra data was set.
        String type = data.type;
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("code", data.code);
        extra.put("message", data.message);
        if (data.extraData != null) {
            extra.put("data", data.extraData);
        }
        // The message type is the raw data type, with its original case kept, even when matching
        // ignored case.
        return new ObserverMessage(type, extra);
    }
}
