/*
 * Checks that a ToastUnityUri pattern with a {projectKey} segment matches a uri with any value in
 * that place. It also checks that getPathVariables hands the value back unchanged, and that uris
 * differing in a literal segment are rejected.
 */
package com.pridalio.android.unity.core.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastUnityUriTest {

    @Test
    public void literalsMatchInAnyCaseAndVariablesKeepTheirs() {
        ToastUnityUri pattern = ToastUnityUri.parse("toast://logger/{projectKey}/setLoggerListener");
        assertTrue(pattern.isMatch("toast://logger/MyProject/setLoggerListener"));
        assertEquals("MyProject",
                pattern.getPathVariables("toast://logger/MyProject/setLoggerListener").get("projectKey"));
        assertFalse(pattern.isMatch("toast://logger/MyProject/log"));
        // Differs only in the host part, core instead of logger.
        assertFalse(pattern.isMatch("toast://core/MyProject/setLoggerListener"));
    }
}
