/*
 * Robolectric test of BluetoothHelper's bonded-device listing. Before any devices are bonded on
 * the shadow adapter, the listing is null; after two shadow devices are bonded, it lists both of
 * their names.
 */
package com.pridalio.android.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {

    @Test
    public void bondedDevicesAreListedByNameAndNoneGivesNull() {
        // Runs before any bonded devices are set on the shadow adapter.
        assertNull(BluetoothHelper.getBondedDevices());

        Set<BluetoothDevice> bonded = new HashSet<>();
        bonded.add(device("00:11:22:33:44:55", "Headset"));
        bonded.add(device("00:11:22:33:44:66", "Pad"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);

        // A TreeSet makes the comparison independent of the HashSet's iteration order.
        Set<String> names = new TreeSet<>();
        for (BluetoothHelper.BluetoothDeviceInfo info : BluetoothHelper.getBondedDevices()) {
            names.add(info.getName());
        }
        assertEquals(new TreeSet<>(java.util.Arrays.asList("Headset", "Pad")), names);
    }

    private static BluetoothDevice device(String address, String name) {
        // Each device is created through the shadow API, and its name is set on its shadow rather
        // than on the device.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }
}
