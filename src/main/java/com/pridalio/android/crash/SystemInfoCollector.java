/*
 * Gathers one-line text summaries of memory, disk and display state from the Context's system
 * services and the runtime, for crash reports. Each method stands alone, sharing nothing but the
 * Context. The methods that use a system service or the data directory return a fixed fallback
 * string when it is null; debug and runtime memory need neither.
 */
package com.pridalio.android.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;

public class SystemInfoCollector implements SystemInfoProvider {
    private final Context context;

    public SystemInfoCollector(Context context) {
        this.context = context;
    }

    @Override
    public String getSystemMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes, so dividing by 1024 gives kB; lowMemory reports whether the
            // system considers itself low on memory.
            return "[MemoryInfo] availMem: " + (memoryInfo.availMem / 1024) + "kB, lowMemory: " + memoryInfo.lowMemory;
        }
        return "[MemoryInfo] No Information";
    }

    @Override
    public String getDebugMemoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Debug.MemoryInfo fields are already in kB, so they are printed unchanged.
        return "[Debug.MemoryInfo] dalvikPss: " + memoryInfo.dalvikPss + "kB, " +
                "dalvikPrivateDirty: " + memoryInfo.dalvikPrivateDirty + "kB, " + "dalvikSharedDirty: " + memoryInfo.dalvikSharedDirty + "kB, " +
                "nativePss: " + memoryInfo.nativePss + "kB, nativePrivateDirty: " + memoryInfo.nativePrivateDirty + "kB, " + "" +
                "nativeSharedDirty: " + memoryInfo.nativeSharedDirty + "kB, " +
                "otherPss: " + memoryInfo.otherPss + "kB, otherPrivateDirty: " + memoryInfo.otherPrivateDirty + "kB, otherSharedDirty: " + memoryInfo.otherSharedDirty + "kB";
    }

    @Override
    public String getDiskInfo() {
        File disk = Environment.getDataDirectory();
        if (disk != null) {
            StatFs statFs = new StatFs(disk.getPath());

            // Block values go into longs so the products below are computed in 64 bits; with
            // 4096-byte blocks, 1000 total and 250 available, the line reads total 4000kB, used
            // 3000kB, free 1000kB.
            long blockSize = statFs.getBlockSize();
            long totalBlockSize = statFs.getBlockCount();
            long availableBlockSize = statFs.getAvailableBlocks();

            return "[DiskInfo.Internal Disk] total: " + (blockSize * totalBlockSize / 1024) + "kB, used: " + (blockSize * (totalBlockSize - availableBlockSize) / 1024) + "kB, free: " + (blockSize * availableBlockSize / 1024) + "kB";
        } else {
            return "[DiskInfo] " + "Internal Disk" + " No information";
        }
    }

    @Override
    public String getDisplayInfo() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();

            Point point = new Point();
            display.getSize(point);

            int id = display.getDisplayId();
            // Each value is prefixed with the display ID, so display 0 yields "0.height: …,
            // 0.width: …, 0.rotation: ROTATION_0".
            return "[Display] " + id + ".height: " + point.y + ", " + id + ".width: " + point.x + ", " + id + ".rotation: " + getRotation(display);
        }
        return "[Display] No Information";
    }

    @Override
    public String getRuntimeMemoryInfo() {
        // Total and free are each truncated to kB before subtracting, so used comes from rounded
        // values: 8388608 total and 2097152 free bytes give 8192, 6144 and 2048 kB.
        long RUNTIME_TOTAL_MEM = Runtime.getRuntime().totalMemory() / 1024;
        long RUNTIME_FREE_MEM = Runtime.getRuntime().freeMemory() / 1024;
        long RUNTIME_USED_MEM = RUNTIME_TOTAL_MEM - RUNTIME_FREE_MEM;

        return "[Runtime memory] total: " + RUNTIME_TOTAL_MEM + "kB, used: " + RUNTIME_USED_MEM + "kB, free: " + RUNTIME_FREE_MEM + "kB";
    }

    private static String getRotation(Display display) {
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return "ROTATION_0";

            case Surface.ROTATION_90:
                return "ROTATION_90";

            case Surface.ROTATION_180:
                return "ROTATION_180";

            case Surface.ROTATION_270:
                return "ROTATION_270";

            default:
                // Values outside the four Surface constants are printed as their raw number.
                return String.valueOf(rotation);
        }
    }
}
