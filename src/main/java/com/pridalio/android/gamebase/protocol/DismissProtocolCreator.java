/*
 * Recreates a DismissProtocol without reading from the parcel, since the protocol writes no data.
 */
package com.pridalio.android.gamebase.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class DismissProtocolCreator implements Parcelable.Creator<DismissProtocol> {

    @Override
    public DismissProtocol createFromParcel(Parcel in) {
        return new DismissProtocol();
    }

    @Override
    public DismissProtocol[] newArray(int size) {
        return new DismissProtocol[size];
    }

}
