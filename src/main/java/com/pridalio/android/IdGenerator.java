package com.pridalio.android;

import android.content.Context;

import java.util.UUID;

/**
 * Makes the random ids that identify this installation to the services.
 */
public final class IdGenerator {
    private static final IdGenerator INSTANCE = new IdGenerator();

    private IdGenerator() {
    }

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * A new random id on each call; the caller keeps the one it stores.
     */
    public String generateId(Context context) {
        // A random UUID string, 36 characters with hyphens; the context is not used.
        return UUID.randomUUID().toString();
    }
}
