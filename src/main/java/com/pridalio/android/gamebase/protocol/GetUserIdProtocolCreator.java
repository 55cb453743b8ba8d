/*
 * Recreates a GetUserIdProtocol by constructing a new instance without reading parcel data, and
 * sizes typed arrays on request.
 */
package com.pridalio.android.gamebase.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class GetUserIdProtocolCreator implements Parcelable.Creator<GetUserIdProtocol> {

    @Override
    public GetUserIdProtocol createFromParcel(Parcel in) {
        return new GetUserIdProtocol();
    }

    @Override
    public GetUserIdProtocol[] newArray(int size) {
        return new GetUserIdProtocol[size];
    }

}
