/*
 * Describes media attached to a rich message: a media type, a source string and an expandable
 * flag. fromJson accepts only a recognized media type with a non-empty source and returns null
 * otherwise, so an instance built from JSON never carries UNKNOWN. writeToParcel and the Parcel
 * constructor exchange the type name, the source and the flag as an int, in the same order.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;

import org.json.JSONObject;

/**
 * 메시지에 첨부 기능을 멤버 클래스
 */
public class MediaInfo implements Parcelable {

    private final static String TAG = MediaInfo.class.getSimpleName();

    public static final Creator<MediaInfo> CREATOR = new MediaInfoCreator();

    /**
     * Media의 종류타입
     */
    private MediaType mediaType;

    /**
     * download Url
     */
    private String source;
    /**
     * 확장 가능 여부
     */
    private boolean expandable;

    private MediaInfo(MediaType mediaType, String source, boolean expandable) {
        this.mediaType = mediaType;
        this.source = source;
        this.expandable = expandable;
    }

    public String getSource() {
        return source;
    }

    public boolean isExpandable() {
        return expandable;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
            "mediaType='" + mediaType.name() + '\'' +
            ", source='" + source + '\'' +
            ", expandable=" + expandable +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written by name and read back with MediaType.valueOf, so the order type, source, flag
        // must match the Parcel constructor.
        dest.writeString(this.mediaType.name());
        dest.writeString(this.source);
        // The flag travels as 1 or 0 and is read back as true only for 1.
        dest.writeInt(this.expandable ? 1 : 0);
    }

    public static MediaInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MediaType mediaType = MediaType.fromString(jsonObject.optString("mediaType"));
        if (mediaType == MediaType.UNKNOWN) {
            PushLog.warn(TAG, "media.mediaType is unknown");
            return null;
        }
        String source = jsonObject.optString("source");
        if (TextUtils.isEmpty(source)) {
            PushLog.warn(TAG, "media.source is invalid : " + source);
            return null;
        }
        // optBoolean yields false when expandable is absent or cannot be read as a boolean.
        boolean expandable = jsonObject.optBoolean("expandable");
        return new MediaInfo(mediaType, source, expandable);
    }

    protected MediaInfo(Parcel in) {
        this.mediaType = MediaType.valueOf(in.readString());
        this.source = in.readString();
        this.expandable = in.readInt() == 1;
    }

    public enum MediaType {
        UNKNOWN, IMAGE;

        private static final String TAG = MediaType.class.getSimpleName();

        /**
         * Only the exact name "IMAGE" yields IMAGE; empty input or any other name, such as "image"
         * or "VIDEO", is logged and mapped to UNKNOWN.
         */
        public static MediaType fromString(String mediaTypeString) {
            if (TextUtils.isEmpty(mediaTypeString)) {
                PushLog.warn(TAG, "richMessage.media.mediaType cannot null or empty.");
                return UNKNOWN;
            }
            try {
                return MediaType.valueOf(mediaTypeString);
            } catch (IllegalArgumentException e) {
                PushLog.error(TAG, "richMessage.media.mediaType=" + mediaTypeString + " is not supported.", e);
                return UNKNOWN;
            }
        }
    }
}
