/*
 * Rebuilds a MaintenanceProtocol from a parcel by reading one Bundle and passing its entries to
 * the constructor in a fixed order: five strings, two longs, a page type string and a boolean.
 */
package com.pridalio.android.gamebase.protocol;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class MaintenanceProtocolCreator implements Parcelable.Creator<MaintenanceProtocol> {

    @Override
    public MaintenanceProtocol createFromParcel(Parcel in) {
        final Bundle bundle = in.readBundle(MaintenanceProtocol.class.getClassLoader());
        // Missing keys give null for the strings, 0 for the longs and false for hide_date.
        return new MaintenanceProtocol(
                bundle.getString("message"),
                bundle.getString("detail_message"),
                bundle.getString("begin_date"),
                bundle.getString("end_date"),
                bundle.getString("time_zone"),
                bundle.getLong("local_begin_date"),
                bundle.getLong("local_end_date"),
                bundle.getString("page_type_code"),
                bundle.getBoolean("hide_date")
        );
    }

    @Override
    public MaintenanceProtocol[] newArray(int size) {
        return new MaintenanceProtocol[size];
    }

}
