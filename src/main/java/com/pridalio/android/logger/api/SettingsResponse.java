package com.pridalio.android.logger.api;

import com.pridalio.android.http.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of the settings API, in JSON format.
 */
public class SettingsResponse extends ApiResponse {

    /**
     * Parsing is left to SettingsResponse2; a malformed body surfaces as JSONException.
     */
    SettingsResponse2 toSettings() throws JSONException {
        return new SettingsResponse2(getBody());
    }

    @Override
    public String toString() {
        try {
            String body = getBody();
            JSONObject json = new JSONObject()
                    .putOpt("code", getCode())
                    .putOpt("message", getMessage())
                    .putOpt("body", body != null ? new JSONObject(getBody()) : null);
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
