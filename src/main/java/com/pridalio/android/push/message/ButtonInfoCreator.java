/*
 * Parcelable.Creator behind ButtonInfo.CREATOR: rebuilds one ButtonInfo from a Parcel and
 * allocates empty arrays of the requested size.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class ButtonInfoCreator implements Parcelable.Creator<ButtonInfo> {
    @Override
    public ButtonInfo createFromParcel(Parcel source) {
        return new ButtonInfo(source);
    }
    @Override
    public ButtonInfo[] newArray(int size) {
        return new ButtonInfo[size];
    }
}
