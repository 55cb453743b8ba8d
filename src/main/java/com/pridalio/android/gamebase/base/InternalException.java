/*
 * A checked exception that adds nothing to Exception: each constructor forwards its message and
 * cause unchanged, so callers must catch or declare it.
 */
package com.pridalio.android.gamebase.base;

public class InternalException extends Exception {
    public InternalException() {
        super();
    }

    public InternalException(String message) {
        super(message);
    }

    public InternalException(String message, Throwable cause) {
        super(message, cause);
    }

    public InternalException(Throwable cause) {
        super(cause);
    }
}
