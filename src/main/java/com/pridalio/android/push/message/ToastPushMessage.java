/*
 * Models one received push message built from a map of string data. The main constructor copies
 * fixed keys out of extras, parses the style and richMessage values as JSON, converts title and
 * body from HTML when the style asks for it, and reports an analytics event when title, body and
 * rich message are all absent. writeToParcel and the Parcel constructor transfer the same fields
 * in the same order, and toString renders them as indented JSON.
 */
package com.pridalio.android.push.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.analyticslog.AnalyticsReporter;
import com.pridalio.android.push.util.JsonFormatter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastPushMessage implements Parcelable {

    public static final Creator<ToastPushMessage> CREATOR = new ToastPushMessageCreator();
    private final String messageId;
    private final String pushType;
    private final String receiptData;
    /**
     * The map passed to the constructor, kept as given and returned by getExtras.
     */
    private final Map<String, String> extras;
    private CharSequence body;
    private CharSequence title;
    private String sound;
    private String clickAction;
    private int badgeNumber;

    private boolean analyticsEnabled;

    private StyleInfo style;
    private RichMessage richMessage;

    /**
     * extras must be non-null since it is read at once; context is used only for the empty-message
     * report.
     */
    public ToastPushMessage(Context context,
                            String pushType,
                            CharSequence title,
                            CharSequence body,
                            Map<String, String> extras) {
        this.pushType = pushType;
        this.extras = extras;

        // A missing messageId gives an empty string rather than null.
        messageId = this.extras.containsKey("messageId") ? this.extras.get("messageId") : "";

        // A missing badge gives 0, while a present but non-numeric value such as "two" makes
        // Integer.parseInt throw NumberFormatException out of the constructor.
        this.badgeNumber = this.extras.containsKey("badge")
            ? Integer.parseInt(this.extras.get("badge"))
            : 0;

        this.sound = this.extras.get("sound");
        this.clickAction = this.extras.get("clickAction");

        // parseBoolean is true only for "true", ignoring case, so an absent key or "yes" leaves
        // analytics disabled.
        this.analyticsEnabled = Boolean.parseBoolean(this.extras.get("messageDeliveryReceipt"));
        this.receiptData = this.extras.get("messageDeliveryReceiptData");

        // Malformed style JSON is ignored and leaves style null, which keeps title and body as
        // plain strings.
        if (this.extras.containsKey("style")) {
            try {
                this.style = StyleInfo.fromJson(
                    new JSONObject(this.extras.get("style"))
                );
            } catch (JSONException ignore) {
            }
        }

        // Malformed richMessage JSON is ignored in the same way, leaving richMessage null.
        if (this.extras.containsKey("richMessage")) {
            try {
                this.richMessage = RichMessage.fromJson(
                    new JSONObject(this.extras.get("richMessage"))
                );
            } catch (JSONException ignore) {
            }
        }

        // Style must be parsed before this point, since it decides whether title and body go
        // through HtmlTextUtils; with useHtmlStyle true, "<b>Hi</b>" becomes the styled text "Hi".
        boolean useHtml = style != null && style.isUseHtml();
        if (title != null) {
            this.title = useHtml ? HtmlTextUtils.fromHtml(title.toString()) : title.toString();
        }
        if (body != null) {
            this.body = useHtml ? HtmlTextUtils.fromHtml(body.toString()) : body.toString();
        }

        // An empty message is still built; it is only reported through AnalyticsReporter.
        if (this.title == null && this.body == null && richMessage == null) {
            reportEmptyMessage(context, this.extras);
        }
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public CharSequence getBody() {
        return body;
    }

    public String getClickAction() {
        return clickAction;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public CharSequence getTitle() {
        return title;
    }

    public RichMessage getRichMessage() {
        return richMessage;
    }

    public String getSound() {
        return sound;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put removes the key for a null value, so absent fields such as a null
            // sound are left out of the output, which is indented by two spaces.
            return jsonObject.put("messageId", messageId)
                .put("pushType", pushType)
                .put("title", title)
                .put("body", body)
                .put("badgeNumber", badgeNumber)
                .put("sound", sound)
                .put("clickAction", clickAction)
                .put("isAnalyticsEnabled", analyticsEnabled)
                .put("receiptData", receiptData)
                .put("style", style)
                .put("richMessage", richMessage)
                .put("extras", extras)
                .toString(2);
        } catch (JSONException e) {
            // Falls back to the default Object string if building the JSON throws.
            return super.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; title and body go through
        // TextUtils so that the spans it supports are kept.
        dest.writeString(this.messageId);
        dest.writeString(this.pushType);
        TextUtils.writeToParcel(this.title, dest, flags);
        TextUtils.writeToParcel(this.body, dest, flags);
        dest.writeInt(this.badgeNumber);
        dest.writeString(this.sound);
        dest.writeString(this.clickAction);
        dest.writeInt(this.analyticsEnabled ? 1 : 0);
        dest.writeString(this.receiptData);
        dest.writeParcelable(this.style, flags);
        dest.writeParcelable(this.richMessage, flags);
        dest.writeMap(this.extras);
    }

    /**
     * Each extras value is passed through JsonFormatter.toJsonOrString before being stored under
     * its key, and an entry whose put throws is skipped; the result is logged under the
     * NOTIFICATION category as receivedData.
     */
    private void reportEmptyMessage(Context context, Map<String, String> originData) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : originData.entrySet()) {
            try {
                Object value = JsonFormatter.toJsonOrString(entry.getValue());
                jsonObject.put(entry.getKey(), value);
            } catch (JSONException ignore) {
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("receivedData", JsonFormatter.toPrettyJson(jsonObject));
        AnalyticsReporter.logEvent(context, "NOTIFICATION",
            "Receive empty title, empty body, and empty rich message",
            params,
            null);
    }

    protected ToastPushMessage(Parcel in) {
        String messageId = in.readString();
        // Null strings from the Parcel become defaults: an empty messageId and the push type
        // "FCM".
        this.messageId = messageId == null ? "" : messageId;
        String pushType = in.readString();
        this.pushType = pushType == null ? "FCM" : pushType;

        this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.body = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.badgeNumber = in.readInt();
        this.sound = in.readString();
        this.clickAction = in.readString();
        this.analyticsEnabled = in.readInt() == 1;
        this.receiptData = in.readString();

        this.style = in.readParcelable(StyleInfo.class.getClassLoader());
        this.richMessage = in.readParcelable(RichMessage.class.getClassLoader());

        // A fresh map is filled by readMap, so the restored extras is a different object from the
        // sender's map.
        this.extras = new HashMap<>();
        in.readMap(this.extras, ToastPushMessage.class.getClassLoader());
    }

}
