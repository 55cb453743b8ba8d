package com.pridalio.android.logger.api;

import com.pridalio.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LoggingResult is a set of result parameters.
 */
public class LoggingResult {

    private final JSONObject json;
    private final boolean successful;
    private final int resultCode;
    private final String resultMessage;
    private List<LogResultItem> resultList;

    /**
     * Instantiates a new logging result.
     *
     * @param httpResponse the http response
     */
    LoggingResult(String httpResponse) throws JSONException {
        // The header, with isSuccessful, resultCode and resultMessage, is required; missing fields
        // throw JSONException.
        this.json = new JSONObject(httpResponse);

        JSONObject header = json.getJSONObject("header");

        this.successful = header.getBoolean("isSuccessful");
        this.resultCode = header.getInt("resultCode");
        this.resultMessage = header.getString("resultMessage");

        // resultList stays null when the header reports failure; getResultList then returns null.
        if (this.successful) {
            this.resultList = parseResultList(json);
        }
    }

    private static List<LogResultItem> parseResultList(JSONObject json) throws JSONException {

        // Expects body.data.resultList as an array of objects, each with resultCode and
        // resultMessage.
        JSONArray jsonList = json.getJSONObject("body").getJSONObject("data")
                .getJSONArray("resultList");

        List<LogResultItem> resultList = new ArrayList<LogResultItem>();

        for (int i = 0; i < jsonList.length(); i++) {
            JSONObject result = jsonList.getJSONObject(i);

            int code = result.getInt("resultCode");
            String message = result.getString("resultMessage");

            // Extras hold every field of the item, including resultCode and resultMessage.
            Map<String, Object> extras = new JsonHelper(result).toMap();

            resultList.add(new LogResultItem(code, message, extras));
        }
        return resultList;
    }

    /**
     * Gets the result code.
     *
     * @return the result code
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Gets the result message.
     *
     * @return the result message
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Gets the result list.
     *
     * @return the result list
     */
    public List<LogResultItem> getResultList() {
        return resultList;
    }

    /**
     * Is successful.
     *
     * @return true, if is successful
     */
    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        try {
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Falls back to compact JSON when indenting fails.
        return json.toString();
    }
}
