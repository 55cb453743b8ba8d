package com.pridalio.android.push.util;

import com.pridalio.android.http.HttpException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON format tool.
 *
 */
public class JsonFormatter {
    /**
     * Returns the formatted error information.
     *
     * @param error {@link HttpException}
     * @return Error information
     */
    public static String formatError(HttpException error) {

        String rawResponse = error.getResponseBody();
        // A missing response body is shown as "(empty)" so the output always has three parts.
        String responseBody = rawResponse != null ? rawResponse : "(empty)";
        
        // Produces "(code) message" followed by the body on the next line.
        return String.format(Locale.getDefault(),
                "(%d) %s\n%s",
                error.getCode(),
                error.getMessage(),
                responseBody);
    }

    /**
     * Formats the {@link JSONObject} in a readable format.
     *
     * @return Formatted string
     */
    public static String toPrettyJson(JSONObject json) {
        try {
            // A null object prints as the JSON null literal rather than throwing.
            if (json == null) {
                return JSONObject.NULL.toString();
            }
            return json.toString(2);
        } catch (JSONException e) {
            // Falls - only Compile-Error.
            return json.toString();
        }
    }

    /**
     * Formats the {@link Object} into the {@link String} in Json Object format.
     *
     * @param object {@link Object} to format.
     * @return Formatted value. If it's valid Json Object, this Json Object.
     */
    public static Object toJsonOrString(Object object) {
        if (object == null) {
            // Null maps to the string form of the JSON null literal, not to JSONObject.NULL
            // itself.
            return JSONObject.NULL.toString();
        }

        try {
            // Returns a JSONObject when the text parses as one, otherwise the plain string, so
            // callers must handle both types.
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            return object.toString();
        }
    }
}
