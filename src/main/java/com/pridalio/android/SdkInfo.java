package com.pridalio.android;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Facts about the SDK in this app.
 */
public final class SdkInfo {
    private SdkInfo() {
    }

    /**
     * The SDK modules that have started in this process.
     */
    public static final class Modules {
        /**
         * A copy-on-write set, so registrations from several threads need no lock.
         */
        private static final Set<String> sModules = new CopyOnWriteArraySet<String>();

        private Modules() {
        }

        public static void register(Context context, String module) {
            // add is false for a module already present, so each module is logged only on its
            // first registration.
            if (sModules.add(module)) {
                InternalLogger.debug("SdkInfo", "Module registered: " + module);
            }
        }
    }
}
