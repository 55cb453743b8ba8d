package com.pridalio.android.logger.filter;

import com.pridalio.android.hash.Md5Hasher;
import com.pridalio.android.logger.LogLevel;

import java.security.NoSuchAlgorithmException;

/**
 * Fingerprints a log entry for duplicate detection with an MD5 hash of type, level and text
 * appended in that order, plus the entry's creation time. Equality looks only at the hash, so the
 * same content logged at different times counts as equal. Ordering looks only at the time.
 */
class DuplicateLogEntry implements Comparable<DuplicateLogEntry> {

    private final String hash;
    private final long   createTime;

    DuplicateLogEntry(String type, LogLevel level, String text,
            long currentTimeMillis) throws NoSuchAlgorithmException {
        final StringBuilder builder = new StringBuilder();
        builder.append(type);
        builder.append(level);
        builder.append(text);
        // Stores the string form of the hasher's result; a NoSuchAlgorithmException here lets the
        // filter pass the entry through.
        hash = Md5Hasher.getInstance().hash(builder.toString()).toString();
        createTime = currentTimeMillis;
    }

    @Override
    public int compareTo(DuplicateLogEntry another) {
        return compareCreateTime(another);
    }

    private String getHash() {
        return hash;
    }

    long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact class, so an instance of a subclass never equals a DuplicateLogEntry.
        if (DuplicateLogEntry.class != obj.getClass()) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        final DuplicateLogEntry other = (DuplicateLogEntry) obj;

        return hash.equals(other.getHash());
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + hash.hashCode();
        result = 31 * result + Long.valueOf(createTime).hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{\n");
        builder.append("\thashMd5= ").append(hash).append("\n");
        builder.append("\tcreateTime= ").append(createTime).append("\n");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Compares the times directly instead of subtracting, so far-apart values cannot overflow an
     * int; for example, 1000 against 2500 gives -1.
     */
    public int compareCreateTime(DuplicateLogEntry another) {
        if (createTime < another.getCreateTime()) {
            return -1;
        }
        if (createTime > another.getCreateTime()) {
            return 1;
        }
        return 0;
    }
}
