/*
 * Binder callback that puts the delivered package stats into slot 0 of a caller-supplied array and
 * wakes one thread waiting on the shared lock. The waiting thread must wait on that same lock
 * object to see the result. The succeeded flag is not read.
 */
package com.pridalio.android.pm;

import aidl.content.pm.PackageStatsCallback;
import android.content.pm.PackageStats;
import android.os.RemoteException;

/* package */ final class PackageStatsObserver extends PackageStatsCallback.Stub {

    final Object lock;
    final PackageStats[] result;

    /* package */ PackageStatsObserver(Object lock, PackageStats[] result) {
        super();
        this.lock = lock;
        this.result = result;
    }

    @Override
    public void onStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
        // Hand the stats over to the thread waiting on the lock.
        synchronized (lock) {
            result[0] = pStats;
            lock.notify();
        }
    }
}
