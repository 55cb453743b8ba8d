package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * 핸들러로 전달될 데이터 객체입니다.
 */
public final class ObserverData extends ValueObject {

    public String type;
    public int code;
    public String message;
    public String extraData;

    private ObserverData() {
        /* Ensure use of the builder */
    }

    /**
     * Copies every builder field as it is, so unset fields stay null and the code stays 0.
     */
    public ObserverData(Builder builder) {
        type = builder.type;
        code = builder.code;
        message = builder.message;
        extraData = builder.extraData;
    }

    /**
     * Only the type is required. Code, message and extra data are optional and can be set in any
     * order.
     */
    public static class Builder {
        private final String type;
        private int code;
        private String message;
        private String extraData;

        /**
         * <code>ObserverData</code> 클래스의 빌더 생성자 입니다.
         *
         * @param type <code>ObservableActionType</code> 타입
         */
        public Builder(String type) {
            // The type is never checked here. ObservableActionHandlerFactory.create calls
            // equalsIgnoreCase on it, so a null type fails there.
            this.type = type;
        }

        /**
         * 메시지 코드를 설정합니다.
         *
         * @param code 에러 코드.
         * @return 빌더 자신
         */
        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * 메시지를 설정합니다.
         *
         * @param message 메시지
         * @return 빌더 자신
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 추가 데이터를 설정합니다.
         *
         * @param extraData 추가 데이터
         * @return 빌더 자신
         */
        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        /**
         * Each call creates a new ObserverData, so one builder can produce several objects that
         * share the same values.
         */
        public ObserverData build() {
            return new ObserverData(this);
        }
    }
}
