/*
 * Recreates a GoBackProtocol without reading from the parcel, because the protocol writes nothing
 * into it.
 */
package com.pridalio.android.gamebase.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class GoBackProtocolCreator implements Parcelable.Creator<GoBackProtocol> {

    @Override
    public GoBackProtocol createFromParcel(Parcel in) {
        return new GoBackProtocol();
    }

    @Override
    public GoBackProtocol[] newArray(int size) {
        return new GoBackProtocol[size];
    }

}
