package com.pridalio.android.push.analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for AnalyticsEvent.CREATOR; reads the six strings in the order writeToParcel wrote them.
 */
final class AnalyticsEventCreator implements Parcelable.Creator<AnalyticsEvent> {
    @Override
    public AnalyticsEvent createFromParcel(Parcel source) {
        // Java evaluates the arguments left to right, so each readString fills the field written
        // at that position.
        return new AnalyticsEvent(source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString());
    }

    @Override
    public AnalyticsEvent[] newArray(int size) {
        return new AnalyticsEvent[size];
    }
}
