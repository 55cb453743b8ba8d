/*
 * Recognizes the three release stage names; the isAlpha, isBeta and isReal checks ignore case.
 */
package com.pridalio.android.gamebase.base;

public final class ReleaseStage {

    public static final String REAL = "real";
    public static final String BETA = "beta";
    public static final String ALPHA = "alpha";

    public static boolean isAlpha(String releaseStage) {
        return releaseStage.equalsIgnoreCase(ReleaseStage.ALPHA);
    }

    public static boolean isBeta(String releaseStage) {
        return releaseStage.equalsIgnoreCase(ReleaseStage.BETA);
    }

    public static boolean isReal(String releaseStage) {
        return releaseStage.equalsIgnoreCase(ReleaseStage.REAL);
    }

    /**
     * Reflects over this class's public String fields, so only "real", "beta" or "alpha" match,
     * and case-sensitively: "Beta" passes isBeta but fails here.
     */
    public static boolean isKnownStage(String releaseStage) {
        return Utility.containsStringValue(ReleaseStage.class.getName(), releaseStage);
    }
}
