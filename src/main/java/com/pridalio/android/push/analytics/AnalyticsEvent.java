package com.pridalio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.storage.PushPreferences;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.util.IsoDateUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event class to be transferred to analytics backend.
 *
 */
public class AnalyticsEvent implements Parcelable, Serializable {
    private static final String TAG = "AnalyticsEvent";

    public static final Parcelable.Creator<AnalyticsEvent> CREATOR = new AnalyticsEventCreator();

    /**
     * Keep this constant so that serialized instances remain readable after changes to the class.
     */
    private static final long serialVersionUID = 5648141905575776964L;
    private final String mAppKey;
    private final String mServiceZone;
    private final String mEventType;
    private final String mPushType;
    private final String mReceiptData;
    private final String mDate;

    /**
     * Returns app's key.
     *
     * @return App key.
     */
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Returns app's service zone.
     *
     * @return Service zone.
     */
    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * Checks whether given event type is valid.
     *
     * @return {@code true} if event type is valid, {@code false} otherwise.
     */
    public boolean isValidEventType() {
        // Only these two exact, case-sensitive values pass.
        return mEventType != null
            && (mEventType.equals("OPENED") || mEventType.equals("RECEIVED"));
    }

    /**
     * Checks whether given push type is supported for analytics or not.
     *
     * @return {@code true} if given push type is supported for analytics, {@code false} otherwise.
     */
    public boolean isValidPushType() {
        // Analytics is limited to the push types that PushServiceFactory can create.
        return mPushType != null
            && (mPushType.equals("FCM") || mPushType.equals("ADM"));
    }

    /**
     * Checks whether it is able to send {@link AnalyticsEvent}.
     *
     * @return {@code true} if possible, {@code false} otherwise.
     */
    public boolean isValid() {
        // checks whether this event is valid or not.

        if (mAppKey == null || mServiceZone == null) {
            // The app key and service zone come from preferences and stay null until
            // initialization has stored them.
            PushLog.warn(TAG, "ToastPush has never been initialized.");
            return false;
        }

        if (!isValidEventType()) {
            PushLog.warn(TAG, "\"" + mEventType + "\" is an unknown event type.");
            return false;
        }

        if (!isValidPushType()) {
            PushLog.warn(TAG, "Push type \"" + mPushType + "\" does not support analytics.");
            return false;
        }

        // toJson parses the receipt data, so an event must not be sent without it.
        if (mReceiptData == null) {
            PushLog.warn(TAG, "Cannot find receipt data.");
            return false;
        }

        return true;
    }

    /**
     * Gets the JSON string of this event.
     *
     * @return the JSON string of this event.
     * @throws JSONException if receipt data is not a valid JSON string.
     */
    public String toJson() throws JSONException {
        // Call this only after isValid, which ensures receipt data is non-null. The receipt data
        // must be a JSON object string, or this throws JSONException.
        return new JSONObject()
            .put("event", mEventType)
            .put("eventDateTime", mDate)
            .put("messageDeliveryReceiptData", new JSONObject(mReceiptData))
            .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The event information.
        StringBuilder sb = new StringBuilder();
        sb.append("AnalyticsEvent{");
        sb.append("appKey='").append(mAppKey).append('\'');
        sb.append(", serviceZone=").append(mServiceZone);
        sb.append(", eventType='").append(mEventType).append('\'');
        sb.append(", pushType='").append(mPushType).append('\'');
        sb.append(", receiptData='").append(mReceiptData).append('\'');
        sb.append(", date='").append(mDate).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the package-private constructor takes them, and
        // they must be read back in that order.
        dest.writeString(mAppKey);
        dest.writeString(mServiceZone);
        dest.writeString(mPushType);
        dest.writeString(mEventType);
        dest.writeString(mReceiptData);
        dest.writeString(mDate);
    }

    private AnalyticsEvent(Builder builder) {
        mAppKey = builder.appKey;
        // The service zone is kept by name so that the event stays a plain string record for
        // parceling and serialization.
        mServiceZone = builder.serviceZone != null ? builder.serviceZone.getName() : null;
        mPushType = builder.pushType;
        mEventType = builder.eventType;
        mReceiptData = builder.receiptData;

        // Falls back to the current time when no date is given.
        Date date = builder.date != null ? builder.date : new Date();
        mDate = IsoDateUtils.formatIsoDate(date);
    }

    AnalyticsEvent(String appKey, String serviceZone, String pushType, String eventType,
                   String receiptData, String date) {

        mAppKey = appKey;
        mServiceZone = serviceZone;
        mPushType = pushType;
        mEventType = eventType;
        mReceiptData = receiptData;
        // A null or empty date is replaced with the current time, matching the builder path.
        mDate = TextUtils.isEmpty(date)? IsoDateUtils.formatIsoDate(new Date()) : date;
    }

    /**
     * The builder for {@link AnalyticsEvent}.
     *
     */
    public static class Builder {
        private String appKey;
        private ServiceZone serviceZone;
        private String eventType;
        private String pushType;
        private String receiptData;
        private Date date;

        /**
          * Builder constructor.
         * @param context The context.
         * @param eventType The push event type.
         **/
        public Builder(Context context, String eventType) {
            // The app key and service zone are read once, when the builder is created, not when
            // build is called.
            PushPreferences pushPreferences = PushPreferences.getInstance(context);
            this.appKey = pushPreferences.getAppKey();
            this.serviceZone = pushPreferences.getServiceZone();
            this.eventType = eventType;
        }

        /**
         * Takes the push type and receipt data from the given message.
         *
         * @param message The push message.
         * @return This builder.
         */
        public Builder setMessage(ToastPushMessage message) {
            // message must not be null. Without this call, the push type and receipt data stay
            // null and the event fails isValid.
            this.pushType = message.getPushType();
            this.receiptData = message.getReceiptData();
            return this;
        }

        /**
         * Builds the {@link AnalyticsEvent} set to be sent.
         * @return The {@link AnalyticsEvent} instance that has just been built.
         */
        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }
    }
}
