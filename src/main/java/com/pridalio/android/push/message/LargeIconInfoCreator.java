/*
 * Parcelable.Creator behind LargeIconInfo.CREATOR: rebuilds one LargeIconInfo from a Parcel and
 * allocates empty arrays of the requested size.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class LargeIconInfoCreator implements Parcelable.Creator<LargeIconInfo> {
    @Override
    public LargeIconInfo createFromParcel(Parcel source) {
        return new LargeIconInfo(source);
    }
    @Override
    public LargeIconInfo[] newArray(int size) {
        return new LargeIconInfo[size];
    }
}
