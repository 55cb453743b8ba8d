/*
 * Supplies the five device-state text summaries that DefaultReportFormatter appends to reports.
 */
package com.pridalio.android.crash;

public interface SystemInfoProvider {
    String getSystemMemoryInfo();
    String getDebugMemoryInfo();
    String getDiskInfo();
    String getDisplayInfo();
    String getRuntimeMemoryInfo();
}
