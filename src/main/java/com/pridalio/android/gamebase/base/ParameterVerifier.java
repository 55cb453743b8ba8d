package com.pridalio.android.gamebase.base;

import android.text.TextUtils;

import java.util.Map;

/**
 * Class used to verify the method's parameters.
 * <p>
 * <strong>EXAMPLE</strong>
 * <pre>
 * GamebaseException error = ParameterVerifier.verifyNotNull(context, "context");
 * if (error != null) {
 *     // An error occurred in the parameter.
 * }
 * </pre>
 */
public class ParameterVerifier {
    /**
     * Verifies the value of the parameter is not null.
     *
     * @param value The parameter value to be verified.
     * @param paramName The name of the parameter.
     * @return The {@code GamebaseException} instance, or {@code null} if value is not {@code null}.
     */
    public static GamebaseException verifyNotNull(Object value, String paramName) {
        // Returns an error object instead of throwing, so callers must check for non-null.
        if (value == null) {
            return GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.base.ParameterVerifier", 3,
                    "Argument '" + paramName + "' cannot be null");
        }
        return null;
    }

    /**
     * Verifies the value of the string parameter is neither null nor empty.
     *
     * @param value The parameter value to be verified.
     * @param paramName The name of the parameter.
     * @return The {@code GamebaseException} instance, or {@code null} if value is not null or empty.
     */
    public static GamebaseException verifyNotEmpty(String value, String paramName) {
        // TextUtils treats both null and "" as empty.
        if (TextUtils.isEmpty(value)) {
            return GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.base.ParameterVerifier", 3,
                    "Argument '" + paramName + "' cannot be null or empty");
        }
        return null;
    }

    /**
     * Verifies the value of the {@code Map} is not empty.
     *
     * @param value The parameter value to be verified.
     * @param paramName The name of the parameter.
     * @return The {@code GamebaseException} instance, or {@code null} if it is not empty.
     */
    public static GamebaseException verifyNotEmpty(Map value, String paramName) {
        // Unlike the String overload, a null map is not checked here, so value.size() throws
        // NullPointerException; only an empty map gets the error.
        if (value.size() == 0) {
            return GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.base.ParameterVerifier", 3,
                    "Argument '" + paramName + "' cannot be null or empty");
        }
        return null;
    }
}
