/*
 * Checks that PreferencesUtil's encrypted put and get round-trip a string and an int. It also
 * checks that the raw preferences file holds something other than the plain text under the same
 * key.
 */
package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @Test
    public void encryptedValueReadsBackAndIsNotStoredInPlainText() {
        Context context = RuntimeEnvironment.getApplication();
        // initialize must run before the static put and get calls.
        PreferencesUtil.initialize(context);

        PreferencesUtil.putEncryptedString("guest_uuid", "plain-secret-value");
        PreferencesUtil.putEncryptedInt("init_failed_initialize_count", 3);

        assertEquals("plain-secret-value", PreferencesUtil.getEncryptedString("guest_uuid", null));
        assertEquals(3, PreferencesUtil.getEncryptedInt("init_failed_initialize_count", 0));

        // Reads the raw value straight from the preferences file, without going through
        // PreferencesUtil's decryption.
        String stored = context.getSharedPreferences("com.pridalio.gamebase", Context.MODE_PRIVATE)
                .getString("guest_uuid", null);
        assertNotNull(stored);
        assertFalse(stored.contains("plain-secret-value"));
    }
}
