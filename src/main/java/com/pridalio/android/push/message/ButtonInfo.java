/*
 * Holds one notification button of a rich message: its type, name, link and hint. Instances come
 * either from fromJson, which validates the JSON object and returns null for a button it cannot
 * use, or from the Parcel constructor, which reads back the four strings that writeToParcel wrote,
 * in the same order.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;

import org.json.JSONObject;

/**
 * Notification 버튼 액션에 대한 정보를 정의합니다.
 */
public class ButtonInfo implements Parcelable {

    private final static String TAG = ButtonInfo.class.getSimpleName();

    /**
     * Parcelable requires this static CREATOR; ButtonInfoCreator rebuilds instances through the
     * protected Parcel constructor.
     */
    public static final Creator<ButtonInfo> CREATOR = new ButtonInfoCreator();
    /**
     * ButtonType
     */
    private ButtonType buttonType;
    /**
     * Button Name
     */
    private String name;
    /**
     * 버튼 실행 Link
     */
    private String link;
    /**
     * 버튼에 대한 설명
     */
    private String hint;

    private ButtonInfo(ButtonType buttonType, String name, String link, String hint) {
        this.buttonType = buttonType;
        this.name = name;
        this.link = link;
        this.hint = hint;
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public String getHint() {
        return hint;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ButtonInfo{" +
            "buttonType=" + buttonType.name() +
            ", name='" + name + '\'' +
            ", link='" + link + '\'' +
            ", hint='" + hint + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by name so the reader can map it back through ButtonType.fromString;
        // the order type, name, link, hint must stay the same as in the Parcel constructor.
        dest.writeString(this.buttonType.name());
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeString(this.hint);
    }

    /**
     * Notification 버튼 액션 종류
     */
    public enum ButtonType {
        /**
         * Marker for a missing or unrecognized type; fromJson drops such buttons and
         * PushAction.ActionType.fromButtonType rejects it.
         */
        UNKNOWN,
        /**
         * Notification에서 사용자가 입력한 메시지를 전송하는 기능의 액션입니다.<br/>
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

        private static final String TAG = ButtonType.class.getSimpleName();

        /**
         * valueOf needs the exact constant name, so "OPEN_URL" maps to OPEN_URL, while "open_url"
         * or an empty string is logged and yields UNKNOWN instead of throwing.
         */
        public static ButtonType fromString(String buttonTypeString) {
            if (TextUtils.isEmpty(buttonTypeString)) {
                PushLog.warn(TAG, "richMessage.buttons.buttonType MUST NOT be null or empty");
                return UNKNOWN;
            }
            try {
                return ButtonType.valueOf(buttonTypeString);
            } catch (IllegalArgumentException e) {
                PushLog.error(TAG, "Invalid richMessage.buttons.buttonType=" + buttonTypeString, e);
                return UNKNOWN;
            }
        }
    }

    public static ButtonInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optString yields an empty string for a missing key, which fromString turns into UNKNOWN,
        // so a button without buttonType is skipped.
        ButtonType buttonType = ButtonType.fromString(jsonObject.optString("buttonType"));
        if (buttonType == ButtonType.UNKNOWN) {
            PushLog.warn(TAG, "button.buttonType is unknown");
            return null;
        }
        String name = jsonObject.optString("name");
        if (TextUtils.isEmpty(name)) {
            PushLog.warn(TAG, "button.name is invalid : " + name);
            return null;
        }
        // link and hint are optional and become empty strings when absent.
        String link = jsonObject.optString("link");
        String hint = jsonObject.optString("hint");
        return new ButtonInfo(buttonType, name, link, hint);
    }

    protected ButtonInfo(Parcel in) {
        this.buttonType = ButtonType.fromString(in.readString());
        this.name = in.readString();
        this.link = in.readString();
        this.hint = in.readString();
    }
}
