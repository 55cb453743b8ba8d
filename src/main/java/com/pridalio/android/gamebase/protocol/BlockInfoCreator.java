/*
 * Rebuilds a BlockInfo from a parcel by reading one Bundle and passing twelve of its string
 * entries to the constructor in a fixed order. That order must match the constructor's parameters,
 * and any key missing from the Bundle yields null for its argument.
 */
package com.pridalio.android.gamebase.protocol;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class BlockInfoCreator implements Parcelable.Creator<BlockInfo> {

    @Override
    public BlockInfo createFromParcel(Parcel in) {
        // The BlockInfo class loader lets any parcelled values inside the Bundle resolve against
        // this package's classes.
        final Bundle bundle = in.readBundle(BlockInfo.class.getClassLoader());

        return new BlockInfo(
                bundle.getString("title"),
                bundle.getString("description"),
                bundle.getString("user_id_label"),
                bundle.getString("user_id"),
                bundle.getString("reason_label"),
                bundle.getString("reason"),
                bundle.getString("date_label"),
                bundle.getString("date"),
                bundle.getString("detail"),
                bundle.getString("cs_url_replace_text"),
                bundle.getString("cs_url"),
                bundle.getString("cs_email"));
    }

    @Override
    public BlockInfo[] newArray(int size) {
        return new BlockInfo[size];
    }

}
