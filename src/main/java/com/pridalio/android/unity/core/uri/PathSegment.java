package com.pridalio.android.unity.core.uri;

/**
 * One path segment of a {@link ToastUnityUri} pattern: a literal, or a variable such as {projectKey}.
 */
interface PathSegment {
    /**
     * Tells a variable such as {projectKey} from a literal segment.
     */
    boolean isVariable();

    String name();
}
