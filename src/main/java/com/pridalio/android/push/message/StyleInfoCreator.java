package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for StyleInfo.CREATOR; it reads through the StyleInfo(Parcel) constructor.
 */
final class StyleInfoCreator implements Parcelable.Creator<StyleInfo> {
    @Override
    public StyleInfo createFromParcel(Parcel source) {
        // All reading happens in the StyleInfo(Parcel) constructor, whose order must match what
        // StyleInfo writes.
        return new StyleInfo(source);
    }

    @Override
    public StyleInfo[] newArray(int size) {
        return new StyleInfo[size];
    }
}
