/*
 * Test listener that turns each callback into a line of the form "kind message [filter]" and
 * queues it, so a test can read events in arrival order even when they come from another thread.
 * settings builds the console reply the tests serve, in which only the log level varies.
 */
package com.pridalio.android.logger;

import com.pridalio.android.logger.filter.LogFilter2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test listener: each event as "kind message [filter]", and the console settings the tests serve.
 */
public class Events implements m {
    /**
     * Log, session and crash are on and networkinsights is off; the filters are a level filter at
     * the given level, a type filter on SPAM and a duplicate filter with expiredTime 3.
     */
    public static String settings(String level) {
        return "{\"result\":{\"api-version\":\"1.2.0\",\"log\":{\"enable\":true},"
                + "\"session\":{\"enable\":true},\"crash\":{\"enable\":true},"
                + "\"networkinsights\":{\"enable\":false},\"filter\":{"
                + "\"logLevelFilter\":{\"enable\":true,\"logLevel\":\"" + level + "\"},"
                + "\"logTypeFilter\":{\"enable\":true,\"logType\":[\"SPAM\"]},"
                + "\"logDuplicateFilter\":{\"enable\":true,\"expiredTime\":3}}}}";
    }

    /**
     * A blocking queue, so callbacks from other threads can add while the test waits in next.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    public String next() throws InterruptedException {
        // Gives null after 10 seconds, so an event that never comes fails the assertion instead of
        // hanging the test.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void a(LogEntry entry, Exception exception) {
        events.add("error " + entry.getMessage());
    }

    @Override
    public void b(LogEntry entry) {
        events.add("saved " + entry.getMessage());
    }

    @Override
    public void a(LogEntry entry, LogFilter2 filter) {
        // Appends the filter's name, so a test can tell which filter caught the entry.
        events.add("filtered " + entry.getMessage() + " " + filter.getName());
    }

    @Override
    public void a(LogEntry entry) {
        events.add("sent " + entry.getMessage());
    }
}
