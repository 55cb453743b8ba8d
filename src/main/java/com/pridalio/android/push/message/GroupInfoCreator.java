/*
 * Parcelable.Creator behind GroupInfo.CREATOR: rebuilds one GroupInfo from a Parcel and allocates
 * empty arrays of the requested size.
 */
package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupInfoCreator implements Parcelable.Creator<GroupInfo> {
    @Override
    public GroupInfo createFromParcel(Parcel source) {
        return new GroupInfo(source);
    }
    @Override
    public GroupInfo[] newArray(int size) {
        return new GroupInfo[size];
    }
}
