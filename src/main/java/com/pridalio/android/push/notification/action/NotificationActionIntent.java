/*
 * An Intent subclass that holds one notification action as typed fields and mirrors them into
 * extras, so the action survives the round trip through a PendingIntent. Factories create it with
 * Builder, which targets NotificationActionReceiver. The receiver turns the delivered plain Intent
 * back into this type with fromIntent, which validates the extras. Both constructors end in
 * writeToIntent, so fields and extras match once construction finishes.
 */
package com.pridalio.android.push.notification.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

class NotificationActionIntent extends Intent {
    private static final String logTag = NotificationActionIntent.class.getSimpleName();

    private final PushAction.ActionType actionType;
    private final int notificationId;
    private final String notificationChannel;
    private final ToastPushMessage message;
    private final EnumMap<IntentParameter, String> parameters;

    /**
     * Optional per-action values. Each is stored as an extra keyed by the constant's name, for
     * example "REPLY_INPUT_ID".
     */
    protected enum IntentParameter {
        REPLY_INPUT_ID,
        OPEN_URL_LINK
    }

    /**
     * Returns null instead of throwing when a required extra is missing or invalid, so the
     * receiver can log the broadcast and ignore it.
     */
    public static NotificationActionIntent fromIntent(Intent intent) {
        if (!intent.hasExtra("toast.push.action.type")
                || !intent.hasExtra("toast.push.action.notification.id")
                || !intent.hasExtra("toast.push.action.notification.channel")
                || !intent.hasExtra("toast.push.action.message")) {
            return null;
        }

        PushAction.ActionType actionType = PushAction.ActionType.fromName(intent.getStringExtra("toast.push.action.type"));
        // An absent or non-int id comes back as the default -1 and is rejected by the check below,
        // while 0 passes.
        int notificationId = intent.getIntExtra("toast.push.action.notification.id", -1);
        if (notificationId < 0) {
            PushLog.error(logTag, "notification id MUST be positive", null);
            return null;
        }

        String notificationChannel = intent.getStringExtra("toast.push.action.notification.channel");
        if (TextUtils.isEmpty(notificationChannel)) {
            return null;
        }

        Parcelable messageObj = intent.getParcelableExtra("toast.push.action.message");
        // instanceof also rejects null, so a missing message or a parcel of another type stops
        // here.
        if (!(messageObj instanceof ToastPushMessage)) {
            return null;
        }

        ToastPushMessage message = (ToastPushMessage) messageObj;

        EnumMap<IntentParameter, String> parameters = new EnumMap<>(IntentParameter.class);
        // Only parameters present as extras are copied, so getParameter returns null for the rest.
        for (IntentParameter parameter: IntentParameter.values()) {
            if (intent.hasExtra(parameter.toString())) {
                parameters.put(parameter, intent.getStringExtra(parameter.toString()));
            }
        }

        return new NotificationActionIntent(intent, actionType, notificationId, notificationChannel, message, parameters);
    }

    private void writeToIntent() {
        putExtra("toast.push.action.type", actionType.toString());
        putExtra("toast.push.action.notification.id", notificationId);
        putExtra("toast.push.action.notification.channel", notificationChannel);
        putExtra("toast.push.action.message", message);
        for (Map.Entry<IntentParameter, String> e: parameters.entrySet()) {
            putExtra(e.getKey().toString(), e.getValue());
        }

        // A fresh random UUID in the data URI makes every built intent unequal under
        // Intent.filterEquals. As a result, PendingIntents created with the same request code do
        // not replace one another's extras.
        setData(
            new Uri.Builder().scheme("notification").authority("action")
                .appendQueryParameter("uuid", UUID.randomUUID().toString()).build()
        );
    }

    PushAction.ActionType getActionType() {
        return actionType;
    }

    int getNotificationId() { return notificationId; }

    String getNotificationChannel() {
        return notificationChannel;
    }


    ToastPushMessage getMessage() {
        return message;
    }

    private NotificationActionIntent(Intent source,
                                     PushAction.ActionType actionType,
                                     int notificationId,
                                     String notificationChannel,
                                     ToastPushMessage message,
                                     EnumMap<IntentParameter, String> parameters) {
        // Copying the source keeps everything it carried, including reply input the system
        // attached. writeToIntent then rewrites the parsed values and sets a new data URI.
        super(source);
        this.actionType = actionType;
        this.notificationId = notificationId;
        this.notificationChannel = notificationChannel;
        this.message = message;
        this.parameters = parameters;

        writeToIntent();
    }

    private NotificationActionIntent(Builder builder){
        // Targets NotificationActionReceiver explicitly, so the broadcast reaches only that
        // component.
        super(builder.context, NotificationActionReceiver.class);

        this.actionType = builder.actionType;
        this.notificationId = builder.notificationId;
        this.notificationChannel = builder.notificationChannel;
        this.message = builder.message;
        this.parameters = builder.parameters;

        writeToIntent();
    }

    String getParameter(IntentParameter parameter) {
        return parameters.get(parameter);
    }

    /**
     * build() validates nothing; values are checked only on the receiving side, in fromIntent.
     */
    static class Builder {
        private Context context;
        private PushAction.ActionType actionType;
        private int notificationId;
        private String notificationChannel;
        private ToastPushMessage message;
        private EnumMap<IntentParameter, String> parameters;

        Builder(Context context) {
            this.context = context;
            parameters = new EnumMap<>(IntentParameter.class);
        }

        Builder setActionType(PushAction.ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        Builder setNotificationChannel(String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        Builder setMessage(ToastPushMessage message) {
            this.message = message;
            return this;
        }

        /**
         * A later value for the same parameter replaces the earlier one.
         */
        Builder putParameter(IntentParameter parameter, String value) {
            parameters.put(parameter, value);
            return this;
        }

        NotificationActionIntent build() {
            return new NotificationActionIntent(this);
        }
    }
}
