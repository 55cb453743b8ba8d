package com.pridalio.android.logger.api;

import com.pridalio.android.util.Preconditions;
import com.pridalio.android.util.JsonHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LoggingRequest is a set of request parameters.
 * See {@link RequestBuilder} class to learn how to create a request.
 */
public class LoggingRequest {

    /**
     * The Class LoggingRequest.RequestBuilder is a builder class for LoggingRequest.
     *
     * To construct a request, use {@link LoggingRequest#newBuilder(URL)}.
     *
     * {@code LoggingRequest <br>
     *  &nbsp;&nbsp;req = LoggingRequest.newBuilder(url) <br>
     *  &nbsp;&nbsp;.addData(data) <br>
     *  &nbsp;&nbsp;.build();} <br>
     *
     *  Application should call {@link LoggingClient#send(LoggingRequest)}
     *  in the worker thread to send the request.
     */
    public static class RequestBuilder {

        /**
         * Rows accumulate across addData calls; build rejects an empty list.
         */
        private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        private URL url;

        /**
         * Builds the logging Data class.
         *
         * @return the LoggingRequest
         */
        public LoggingRequest build() {
            // The URL is checked only at build time, not when the builder is created.
            Preconditions.checkNotNull(url, "URL cannot be null.");
            Preconditions.checkNotNull(data, "Data cannot be null.");
            if (data.isEmpty()) {
                throw new IllegalArgumentException("Data is empty.");
            }
            // The request shares the builder's list; calling addData after build also changes the
            // built request.
            return new LoggingRequest(url, data);
        }

        /**
         * Adds Log Data
         *
         * @param loggingData The Log Data to be logged on server
         * @return this object
         */
        public RequestBuilder addData(List<? extends Map<String, Object>> loggingData) {
            // A null loggingData throws NullPointerException here.
            this.data.addAll(loggingData);
            return this;
        }

        private RequestBuilder(URL url) {
            this.url = url;
        }
    }

    /**
     * Creates a new RequestBuilder with the given url.
     * @param url the Logging Url
     * @return a RequestBuilder back to the caller
     */
    public static RequestBuilder newBuilder(URL url) {
        return new RequestBuilder(url);
    }

    private final URL                        url;
    private final List<Map<String, Object>> data;

    URL getUrl() {
        return this.url;
    }

    List<Map<String, Object>> getData() {
        return this.data;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject()
                    .putOpt("url", url)
                    .putOpt("data", new JsonHelper(data).toJson());
            // Indented two spaces for readable debug output; on a JSON failure it falls back to
            // Object.toString.
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    private LoggingRequest(URL url, List<Map<String, Object>> data) {
        this.url = url;
        this.data = data;
    }
}
