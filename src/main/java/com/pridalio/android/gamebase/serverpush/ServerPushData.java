package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Value object for one server push message; the four header fields come from the builder
 * constructor, the kickout flags from its setters.
 */
public final class ServerPushData extends ValueObject {
    public String type;        // message type. 지정된 'appKickout' 등에 대해 Kickout 이벤트의 처리가 동작함
    public String stamp;       // message identifier
    public String version;     // 메시지 포맷의 버전
    public String data;        // 메시지 실제 내용
    public boolean isDisconnect;    // Kickout 이벤트 발생시 연결 제거 명령
    public boolean isStopHeartbeat; // Kickout 이벤트 발생시 Heartbeat 동작 정지 명령
    public boolean isPopup;         // Kickout 이벤트 발생시 고유한 기본 팝업 처리 명령
    public boolean isLogout;        // Kickout 이벤트 발생시 자동 로그아웃 처리 명령
    public Map<String, Object> popupMap; // Kickout 이벤트 발생시 받은 팝업 다국어 리소스
    public String extraData;        // Kickout 이벤트 발생시 추가 데이터

    /**
     * Kept private so instances come only from a builder.
     */
    private ServerPushData() {
        // Private Constructor
    }

    /**
     * Copies the builder's popupMap reference as is, so later changes to that map show up here
     * too.
     */
    public ServerPushData(ServerPushDataBuilder builder) {
        this.type = builder.type;
        this.stamp = builder.stamp;
        this.version = builder.version;
        this.data = builder.data;
        this.isDisconnect = builder.isDisconnect;
        this.isStopHeartbeat = builder.isStopHeartbeat;
        this.isPopup = builder.isPopup;
        this.isLogout = builder.isLogout;
        this.popupMap = builder.popupMap;
        this.extraData = builder.extraData;
    }

    /**
     * Defaults: disconnect, stop heartbeat and popup are on, logout is off, popupMap and extraData
     * are null until set.
     */
    public static class ServerPushDataBuilder {
        private final String type;
        private final String stamp;
        private final String version;
        private final String data;
        private boolean isDisconnect = true;
        private boolean isStopHeartbeat = true;
        private boolean isPopup = true;
        private boolean isLogout = false;
        private Map<String, Object> popupMap;
        private String extraData;

        public ServerPushDataBuilder(String type, String stamp, String version, String data) {
            this.type = type;
            this.stamp = stamp;
            this.version = version;
            this.data = data;
        }

        /**
         * 다른 객체의 값을 복사하여 새 객체를 반환한다.
         *
         * @param builder 복사할 객체
         * @return 복사된 객체
         */
        public static ServerPushDataBuilder copy(ServerPushDataBuilder builder) {
            // Same as copyWithType with the builder's own type, so type stays unchanged.
            return copyWithType(builder, builder.type);
        }

        /**
         * 다른 객체의 값을 복사하여 새 객체를 반환한다.
         * 이때, {@code type} 필드의 값은 사용자가 지정한 값으로 초기화한다.
         *
         * @param builder 복사할 객체
         * @return 복사된 객체
         */
        public static ServerPushDataBuilder copyWithType(ServerPushDataBuilder builder, String type) {
            // The four header fields are final and go through the constructor; the flags and extra
            // data are copied after it.
            final ServerPushDataBuilder copiedBuilder = new ServerPushDataBuilder(type, builder.stamp, builder.version, builder.data);
            copiedBuilder.isDisconnect = builder.isDisconnect;
            copiedBuilder.isStopHeartbeat = builder.isStopHeartbeat;
            copiedBuilder.isPopup = builder.isPopup;
            copiedBuilder.isLogout = builder.isLogout;
            copiedBuilder.extraData = builder.extraData;

            // popupMap gets a new HashMap so the copy and the source do not share entries; a null
            // map stays null.
            if (builder.popupMap != null) {
                copiedBuilder.popupMap = new HashMap<>();
                copiedBuilder.popupMap.putAll(builder.popupMap);
            }

            return copiedBuilder;
        }

        public ServerPushDataBuilder setLogout(boolean logout) {
            isLogout = logout;
            return this;
        }

        public ServerPushDataBuilder setPopup(boolean popup) {
            isPopup = popup;
            return this;
        }

        public ServerPushDataBuilder setStopHeartbeat(boolean stopHeartbeat) {
            isStopHeartbeat = stopHeartbeat;
            return this;
        }

        public ServerPushDataBuilder setDisconnect(boolean disconnect) {
            isDisconnect = disconnect;
            return this;
        }

        /**
         * Stores the given map without copying it.
         */
        public ServerPushDataBuilder setPopupMap(Map<String, Object> popupMap) {
            this.popupMap = popupMap;
            return this;
        }

        public ServerPushDataBuilder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        public ServerPushData build() {
            return new ServerPushData(this);
        }
    }
}
