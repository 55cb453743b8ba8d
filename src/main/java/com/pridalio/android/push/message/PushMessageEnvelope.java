package com.pridalio.android.push.message;

/**
 * A received message with the channel it is to be shown on and the sender it came from.
 */
public class PushMessageEnvelope {
    private final String channelId;
    private final ToastPushMessage message;
    private final String sender;

    /**
     * No argument is checked, so any of the three may be null. All fields are final and never
     * change after construction.
     */
    public PushMessageEnvelope(String channelId, ToastPushMessage message, String sender) {
        this.channelId = channelId;
        this.message = message;
        this.sender = sender;
    }

    public String getChannelId() {
        return channelId;
    }

    public ToastPushMessage getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }
}
