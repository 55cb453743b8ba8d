/*
 * Builds a plain-text crash report: a block of device properties from android.os.Build and the
 * SystemInfoProvider, one per line, followed by the throwable's stack trace, returned as bytes in
 * the platform default charset.
 */
package com.pridalio.android.crash;

import android.os.Build;
import android.util.Log;

public class DefaultReportFormatter implements ReportFormatter {
    private final SystemInfoProvider systemInfo;

    public DefaultReportFormatter(SystemInfoProvider systemInfo) {
        this.systemInfo = systemInfo;
    }

    @Override
    public byte[] format(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append(describeDevice());
        // The device block ends with a newline, so the stack trace starts on its own line.
        builder.append(Log.getStackTraceString(throwable));

        return builder.toString().getBytes();
    }

    private String describeDevice() {
        StringBuilder sb = new StringBuilder();
        sb.append("Product: ").append(Build.PRODUCT).append("\n");
        sb.append("CPU_ABI: ").append(Build.CPU_ABI).append("\n");
        sb.append("TAGS: ").append(Build.TAGS).append("\n");
        // This prints the fixed VERSION_CODES.BASE constant, not the device's API level; the SDK
        // line below carries the running level.
        sb.append("VERSION_CODES.BASE: ").append(Build.VERSION_CODES.BASE).append("\n");
        sb.append("MODEL: ").append(Build.MODEL).append("\n");
        sb.append("SDK: ").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("VERSION.RELEASE: ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("DEVICE: ").append(Build.DEVICE).append("\n");
        sb.append("DISPLAY: ").append(Build.DISPLAY).append("\n");
        sb.append("BRAND: ").append(Build.BRAND).append("\n");
        sb.append("BOARD: ").append(Build.BOARD).append("\n");
        sb.append("FINGERPRINT: ").append(Build.FINGERPRINT).append("\n");
        sb.append("ID: ").append(Build.ID).append("\n");
        sb.append("MANUFACTURER: ").append(Build.MANUFACTURER).append("\n");
        sb.append("USER: ").append(Build.USER).append("\n");

        // SystemInfoCollector returns fallback text instead of null when a system service is
        // missing, so each of these lines is still present.
        sb.append(systemInfo.getRuntimeMemoryInfo()).append("\n");
        sb.append(systemInfo.getSystemMemoryInfo()).append("\n");
        sb.append(systemInfo.getDebugMemoryInfo()).append("\n");
        sb.append(systemInfo.getDiskInfo()).append("\n");
        sb.append(systemInfo.getDisplayInfo()).append("\n");

        return sb.toString();
    }
}
