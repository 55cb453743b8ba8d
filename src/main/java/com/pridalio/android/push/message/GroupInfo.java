/*
 * Holds the notification group of a rich message as a key and a description. fromJson requires a
 * non-empty key and returns null otherwise, so a message either gets a keyed group or none; the
 * Parcel round trip writes and reads the two strings in the same order.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;

import org.json.JSONObject;

/**
 * Notification Group에 대한 정의를 담은 객체
 */
public class GroupInfo implements Parcelable {

    private final static String TAG = GroupInfo.class.getSimpleName();

    public static final Creator<GroupInfo> CREATOR = new GroupInfoCreator();
    /**
     * Group Name
     */
    private String key;

    /**
     * Description
     */
    private String description;

    private GroupInfo(String key, String description) {
        this.key = key;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
            "key='" + key + '\'' +
            ", description='" + description + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Key first, then description; the Parcel constructor reads them in this order.
        dest.writeString(this.key);
        dest.writeString(this.description);
    }

    public static GroupInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // A missing key reads as an empty string and is rejected, so {"description":"x"} yields
        // null.
        String key = jsonObject.optString("key");
        if (TextUtils.isEmpty(key)) {
            PushLog.warn(TAG, "group.key is invalid : " + key);
            return null;
        }
        String description = jsonObject.optString("description");
        if (description == null) {
            description = "";
        }
        return new GroupInfo(key, description);
    }

    protected GroupInfo(Parcel in) {
        this.key = in.readString();
        this.description = in.readString();
    }
}
