package com.pridalio.android.push.listener;

import android.text.TextUtils;

import com.pridalio.android.push.message.ButtonInfo;
import com.pridalio.android.push.message.ToastPushMessage;

/**
 * Toast Push SDK에서 전송한 푸시에 정의된 액션 버튼들의 액션 종류에 따라 지정된 액션이 발송되었을 경우 전달받는 항목들을 정의합니다.
 * 이 항목은 {@link ActionListener#onPushAction(PushAction)} 메소드의 매개 변수로 사용됩니다.
 * PushAction은 액션 타입 및 포함된 메세지, Notification을 닫기 위한 정보를 가지며,
 * 액션 타입 별 추가적인 데이터는 {@link #getUserText()} 등을 통하여 따로 제공 받을 수 있습니다.
 */
public class PushAction {

    // ReadOnly
    private final ActionType actionType;

    private int notificationId;

    // ReadOnly
    private final String notificationChannel;

    // ReadOnly
    private final ToastPushMessage message;

    // ReadOnly
    private CharSequence userText;

    public ActionType getActionType() {
        return actionType;
    }

    public ToastPushMessage getMessage() {
        return message;
    }

    public CharSequence getUserText() {
        return userText;
    }

    @Override
    public String toString() {
        // actionType and message are dereferenced here, so a PushAction built with a null action
        // type throws from toString.
        return "PushAction{" +
            "actionType='" + actionType.name() + '\'' +
            ", notificationId=" + notificationId +
            ", notificationChannel='" + notificationChannel + '\'' +
            ", message=" + message.toString() +
            ", userText=" + userText +
            '}';
    }

    /**
     * Only the channel and the message are checked here; a null action type, a missing user text
     * and a notification id of 0 all pass into the object.
     */
    private PushAction(Builder builder) {
        if (builder.notificationChannel == null || builder.message == null) {
            throw new IllegalArgumentException("notificationChannel and message can not bil null.");
        }
        this.actionType = builder.actionType;
        this.notificationId = builder.notificationId;
        this.notificationChannel = builder.notificationChannel;
        this.message = builder.message;
        this.userText = builder.userText;
    }

    /**
     * ActionType을 지정한 {@link Builder}를 반환합니다.
     *
     * @param actionType     액션 종류
     * @return {@link Builder}
     */
    public static Builder builder(ActionType actionType) {
        return new Builder(actionType);
    }

    /**
     * Toast Push SDK에서 전송한 푸시에 정의된 액션 버튼들의 액션 종류를 정의합니다.
     */
    public enum ActionType {
        /**
         * Notification에서 사용자가 입력한 메시지를 전송하는 기능의 액션입니다.<br/>
         * 전송된 메시지는 {@link #getUserText()}를 통해 확인할 수 있습니다.
         */
        REPLY,

        /**
         * 앱을 실행하는 액션입니다.
         */
        OPEN_APP,

        /**
         * URL을 여는 기능의 액션입니다.
         */
        OPEN_URL,

        /**
         * Notification을 닫기 위한 기능의 액션입니다.
         */
        DISMISS;

        /**
         * {@link String}형태의 문자열을 통해 대응하는 ActionType 객체를 반환
         * @param actionTypeName - ActionType의 이름
         * @return {@link #REPLY}, {@link #OPEN_APP}, {@link #OPEN_URL}, {@link #DISMISS} 중 하나
         */
        public static ActionType fromName(String actionTypeName) {
            // TextUtils.isEmpty treats both null and "" as empty, so either one throws here
            // instead of reaching valueOf.
            if (TextUtils.isEmpty(actionTypeName)) {
                throw new IllegalArgumentException("ActionType can not be null or empty.");
            }
            // valueOf is case sensitive and throws IllegalArgumentException for any name that is
            // not one of the four constants.
            return ActionType.valueOf(actionTypeName);
        }

        /**
         * {@link ButtonInfo.ButtonType}에 상응하는 ActionType 객체를 반환
         * @param buttonType {@link ButtonInfo.ButtonType#REPLY}, {@link ButtonInfo.ButtonType#OPEN_APP} ...
         * @return {@link #REPLY}, {@link #OPEN_APP}, {@link #OPEN_URL}, {@link #DISMISS} 중 하나
         */
        public static ActionType fromButtonType(ButtonInfo.ButtonType buttonType) {
            // UNKNOWN has no matching ActionType, so it is rejected here with a clearer message
            // than valueOf would give.
            if (buttonType == ButtonInfo.ButtonType.UNKNOWN) {
                throw new IllegalArgumentException(buttonType.name() + "is not support action type.");
            }
            // The mapping works by constant name, so ButtonType and ActionType must keep the same
            // names for REPLY, OPEN_APP, OPEN_URL and DISMISS.
            return fromName(buttonType.name());
        }
    }

    /**
     * The action type is fixed when the builder is made; the other fields may be set in any order,
     * and a field left unset stays null, or 0 for the id.
     */
    public static class Builder {
        private final ActionType actionType;

        private int notificationId;
        private String notificationChannel;
        private ToastPushMessage message;
        private CharSequence userText;

        public Builder(ActionType actionType) {
            this.actionType = actionType;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setNotificationChannel(String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        public Builder setMessage(ToastPushMessage message) {
            this.message = message;
            return this;
        }

        public Builder setUserText(CharSequence userText) {
            this.userText = userText;
            return this;
        }

        /**
         * This throws IllegalArgumentException when the channel or the message was never set.
         */
        public PushAction build() {
            return new PushAction(this);
        }
    }
}
