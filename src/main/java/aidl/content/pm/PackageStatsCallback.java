/*
 * Receives the package manager's stats result over Binder. The Stub registers itself under the
 * observer descriptor. For the single transaction code it defines, onTransact unpacks the parcel
 * and calls the implementer's onStatsCompleted. Every other code falls through to Binder's default
 * handling.
 */
package aidl.content.pm;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback with the package manager's stats result. The Stub answers to the framework's
 * package stats observer interface, so the framework's call reaches onStatsCompleted.
 */
public interface PackageStatsCallback extends IInterface {

    void onStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException;

    abstract class Stub extends Binder implements PackageStatsCallback {
        private static final String DESCRIPTOR = "android.content.pm.IPackageStatsObserver";
        static final int TRANSACTION_onStatsCompleted = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == TRANSACTION_onStatsCompleted) {
                // Checks the interface token at the head of the parcel against DESCRIPTOR before
                // any field is read.
                data.enforceInterface(DESCRIPTOR);
                // The writer puts a presence flag before the stats, and 0 means null. Reads must
                // follow the written order: flag, stats, then the success flag as an int.
                PackageStats stats = data.readInt() != 0 ? PackageStats.CREATOR.createFromParcel(data) : null;
                onStatsCompleted(stats, data.readInt() != 0);
                // True marks the call as handled. No reply is written.
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
