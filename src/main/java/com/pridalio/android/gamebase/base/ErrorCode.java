/*
 * Holds the SDK's numeric error codes as public int constants that other code compares against or
 * passes along. Each value is the negation of the seven digits in its constant's name, so every
 * code is below zero and a logged number maps back to its constant by dropping the minus sign. The
 * class has no methods or state.
 */
package com.pridalio.android.gamebase.base;

/**
 * Error code constants.
 */
public class ErrorCode {

    /**
     * Worked example of the naming rule: ERROR_CODE_4000001 holds -4000001. Each field is a static
     * final int set from a literal, so it is a compile-time constant that Java copies into any
     * class compiled against it; changing a value here does not reach already-compiled callers
     * until they are rebuilt.
     */
    public static final int ERROR_CODE_4000001 = -4000001;

    public static final int ERROR_CODE_4000002 = -4000002;

    public static final int ERROR_CODE_4000003 = -4000003;

    public static final int ERROR_CODE_4000004 = -4000004;

    public static final int ERROR_CODE_4000005 = -4000005;

    public static final int ERROR_CODE_4000006 = -4000006;

    /**
     * These are constant expressions, so callers may use them as case labels in a switch, where
     * two constants with the same value would clash as duplicate labels; a new code must not reuse
     * an existing number.
     */
    public static final int ERROR_CODE_4010001 = -4010001;

    public static final int ERROR_CODE_4010002 = -4010002;

    public static final int ERROR_CODE_4010003 = -4010003;

    public static final int ERROR_CODE_4010004 = -4010004;

    public static final int ERROR_CODE_5000001 = -5000001;

    public static final int ERROR_CODE_5000002 = -5000002;

    /**
     * Declaration order is not numeric: -4010101 follows -5000002 here, so find a code by
     * searching for its value rather than by looking near its neighbours.
     */
    public static final int ERROR_CODE_4010101 = -4010101;

    public static final int ERROR_CODE_4010204 = -4010204;

    public static final int ERROR_CODE_4010205 = -4010205;

    public static final int ERROR_CODE_4040101 = -4040101;

    public static final int ERROR_CODE_4150101 = -4150101;

    public static final int ERROR_CODE_5000101 = -5000101;

    public static final int ERROR_CODE_4000201 = -4000201;

    public static final int ERROR_CODE_4000202 = -4000202;

    public static final int ERROR_CODE_4010202 = -4010202;

    public static final int ERROR_CODE_4010203 = -4010203;

    public static final int ERROR_CODE_4040201 = -4040201;

    public static final int ERROR_CODE_4040202 = -4040202;

    public static final int ERROR_CODE_4050201 = -4050201;

    public static final int ERROR_CODE_5000201 = -5000201;

    public static final int ERROR_CODE_5000202 = -5000202;

    public static final int ERROR_CODE_5040201 = -5040201;

    public static final int ERROR_CODE_5040202 = -5040202;

    public static final int ERROR_CODE_5100201 = -5100201;

    public static final int ERROR_CODE_5110201 = -5110201;

    public static final int ERROR_CODE_4040301 = -4040301;

    public static final int ERROR_CODE_4040302 = -4040302;

    public static final int ERROR_CODE_4040303 = -4040303;

    public static final int ERROR_CODE_4000401 = -4000401;

    public static final int ERROR_CODE_4000402 = -4000402;

    public static final int ERROR_CODE_4000403 = -4000403;

    public static final int ERROR_CODE_4000404 = -4000404;

    public static final int ERROR_CODE_4000405 = -4000405;

    public static final int ERROR_CODE_4000406 = -4000406;

    public static final int ERROR_CODE_4040401 = -4040401;

    public static final int ERROR_CODE_4060401 = -4060401;

    public static final int ERROR_CODE_4100401 = -4100401;

    public static final int ERROR_CODE_4120401 = -4120401;

    public static final int ERROR_CODE_4120402 = -4120402;

    public static final int ERROR_CODE_4120403 = -4120403;

    public static final int ERROR_CODE_4120405 = -4120405;

    /**
     * Even runs are out of order: -4000921 and -4000924 come before -4000920, and -4000925 and
     * -4000927 are declared further down.
     */
    public static final int ERROR_CODE_4000921 = -4000921;

    public static final int ERROR_CODE_4000924 = -4000924;

    public static final int ERROR_CODE_4000920 = -4000920;

    public static final int ERROR_CODE_4000922 = -4000922;

    public static final int ERROR_CODE_4000923 = -4000923;

    public static final int ERROR_CODE_5110920 = -5110920;

    public static final int ERROR_CODE_4100402 = -4100402;

    public static final int ERROR_CODE_4100403 = -4100403;

    public static final int ERROR_CODE_4000901 = -4000901;

    public static final int ERROR_CODE_4040920 = -4040920;

    public static final int ERROR_CODE_4000927 = -4000927;

    public static final int ERROR_CODE_4040901 = -4040901;

    public static final int ERROR_CODE_4040403 = -4040403;

    public static final int ERROR_CODE_4000925 = -4000925;

    /**
     * -4120404 sits here, apart from -4120401 to -4120403 and -4120405 declared above.
     */
    public static final int ERROR_CODE_4120404 = -4120404;

    public static final int ERROR_CODE_4000409 = -4000409;

    public static final int ERROR_CODE_4040404 = -4040404;

    public static final int ERROR_CODE_4100404 = -4100404;

    public static final int ERROR_CODE_4100405 = -4100405;

    public static final int ERROR_CODE_4000410 = -4000410;

    public static final int ERROR_CODE_4000411 = -4000411;

    public static final int ERROR_CODE_4130404 = -4130404;

    public static final int ERROR_CODE_4130402 = -4130402;

    public static final int ERROR_CODE_4001001 = -4001001;

    public static final int ERROR_CODE_4041001 = -4041001;

    public static final int ERROR_CODE_4001106 = -4001106;

    public static final int ERROR_CODE_4001108 = -4001108;

    public static final int ERROR_CODE_4001110 = -4001110;
}
