/*
 * Holds the source string of a notification's large icon, built from JSON by fromJson or restored
 * from a Parcel as a single string.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;

import org.json.JSONObject;

public class LargeIconInfo implements Parcelable {

    private final static String TAG = LargeIconInfo.class.getSimpleName();

    public static final Creator<LargeIconInfo> CREATOR = new LargeIconInfoCreator();
    /**
     * Large icon source
     */
    private String source;

    private LargeIconInfo(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "LargeIconInfo{" +
            "source='" + source + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for a null object or for a missing or empty source, so callers see either a
     * usable source or no large icon at all.
     */
    public static LargeIconInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String source = jsonObject.optString("source");
        if (TextUtils.isEmpty(source)) {
            PushLog.warn(TAG, "largeIcon.source is invalid : " + source);
            return null;
        }
        return new LargeIconInfo(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field; the Parcel constructor reads it back as the one string.
        dest.writeString(this.source);
    }

    protected LargeIconInfo(Parcel in) {
        this.source = in.readString();
    }
}
