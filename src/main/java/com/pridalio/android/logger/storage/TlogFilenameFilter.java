/*
 * Accepts files whose name ends in ".tlog" in any letter case, e.g. "A.TLOG"; the directory
 * argument is ignored.
 */
package com.pridalio.android.logger.storage;

import java.io.File;
import java.io.FilenameFilter;

class TlogFilenameFilter implements FilenameFilter {
    final FileLogStorage storage;

    TlogFilenameFilter(FileLogStorage storage) {
        this.storage = storage;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.toLowerCase().endsWith(".tlog");
    }
}
