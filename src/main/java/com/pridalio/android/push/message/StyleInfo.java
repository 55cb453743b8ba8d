/*
 * Carries a single flag that tells ToastPushMessage whether its title and body are converted from
 * HTML; it is read from the JSON key useHtmlStyle and sent through a Parcel as the int 1 or 0.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 부가적인 스타일 설정을 정의된 항목
 */
public class StyleInfo implements Parcelable {

    public static final Creator<StyleInfo> CREATOR = new StyleInfoCreator();
    /**
     * <p>If it's true, the title and body are parsed as HTML
     */
    private boolean useHtml;

    public boolean isUseHtml() {
        return useHtml;
    }

    @Override
    public String toString() {
        return "StyleInfo{" +
            "useHtml='" + useHtml + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.useHtml ? 1 : 0);
    }

    private StyleInfo(boolean useHtml) {
        this.useHtml = useHtml;
    }

    public static StyleInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // A missing or unreadable useHtmlStyle gives false, so HTML conversion stays off unless
        // the JSON turns it on.
        return new StyleInfo(jsonObject.optBoolean("useHtmlStyle"));
    }

    StyleInfo(Parcel in) {
        this.useHtml = in.readInt() == 1;
    }
}
