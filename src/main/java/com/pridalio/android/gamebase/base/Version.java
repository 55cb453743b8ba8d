/*
 * Wraps a dotted numeric version string, validated on construction, and orders versions by
 * comparing their parts as integers from left to right. The isX helpers parse their argument into
 * a second Version and delegate to compareTo or equals.
 */
package com.pridalio.android.gamebase.base;

/**
 * Version util
 */
public class Version implements Comparable<Version> {

    private String version;

    /**
     * getter for version
     *
     * @return final version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @param versionString for version comparison
     *      get version string like 21.11.0 or 21.11
     *      primitive value cannot be null or contains alphabet. It will be thrown IllegalArgumentException
     */
    public Version(String versionString) {
        if (versionString == null) {
            throw new IllegalArgumentException("VersionUtil can not be null");
        }

        // Only digits in dot-separated groups pass: "21.11.0" and "21" are accepted, while "21.x",
        // "1..2" or ".5" throw.
        if (!versionString.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        this.version = versionString;
    }
    public boolean isGreaterThan(String versionString) {
        return compareTo(new Version(versionString)) > 0;
    }

    public boolean isGreaterThanOrEqualTo(String versionString) {
        return compareTo(new Version(versionString)) >= 0;
    }

    public boolean isLessThan(String versionString) {
        return compareTo(new Version(versionString)) < 0;
    }

    public boolean isLessThanOrEqualTo(String versionString) {
        return compareTo(new Version(versionString)) <= 0;
    }

    public boolean isEqualTo(String versionString) {
        return equals(new Version(versionString));
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals a Version.
        if (Version.class != obj.getClass()) {
            return false;
        }
        return compareTo((Version)obj) == 0;
    }

    @Override
    public int compareTo(Version that) {
        String[] thisPart = this.getVersion().split("\\.");
        String[] thatPart = that.getVersion().split("\\.");

        // Missing trailing parts count as zero, so "21.11" equals "21.11.0".
        int length = Math.max(thisPart.length, thatPart.length);

        for (int i = 0; i < length; i++) {
            // Parts compare as numbers, not text: "1.10" is greater than "1.9" and "01" equals
            // "1". A part too large for an int passes the constructor's check but makes parseInt
            // throw NumberFormatException here.
            int thisVersionPart = (i < thisPart.length) ? Integer.parseInt(thisPart[i]) : 0;
            int thatVersionPart = (i < thatPart.length) ? Integer.parseInt(thatPart[i]) : 0;

            if (thisVersionPart < thatVersionPart) {
                return -1;
            } else if (thisVersionPart > thatVersionPart) {
                return 1;
            }
        }
        return 0;
    }
}
