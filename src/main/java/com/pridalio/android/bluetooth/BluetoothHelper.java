/*
 * Reports whether the device's default Bluetooth adapter exists and is on, and lists its bonded
 * devices as BluetoothDeviceInfo wrappers. Each wrapper reads class, name, type and bond state
 * from the underlying BluetoothDevice at call time rather than caching them. getBondedDevices
 * returns null when there is no adapter or no bonded device, and otherwise returns an unmodifiable
 * set.
 */
package com.pridalio.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BluetoothHelper {

    public static class BluetoothDeviceInfo {

        private final BluetoothDevice device;

        public int getDeviceClass() {
            return device.getBluetoothClass().getDeviceClass();
        }

        public int getMajorDeviceClass() {
            return device.getBluetoothClass().getMajorDeviceClass();
        }

        public String getName() {
            return device.getName();
        }

        public int getType() {
            // BluetoothDevice.getType exists only from API 18, so older releases get 0 instead of
            // a call that would fail.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return 0;
            }
            return device.getType();
        }

        public int getBondState() {
            return device.getBondState();
        }

        private BluetoothDeviceInfo(BluetoothDevice device) {
            this.device = device;
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return (adapter != null && adapter.isEnabled());
    }

    public static Set<BluetoothDeviceInfo> getBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }

        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        // An empty bond list also yields null, so callers see one signal for both no adapter and
        // no bonds.
        if (bondedDevices == null || bondedDevices.isEmpty()) {
            return null;
        }

        Set<BluetoothDeviceInfo> bondedDeviceInfos = new HashSet<BluetoothDeviceInfo>();
        for (BluetoothDevice bondedDevice : bondedDevices) {
            bondedDeviceInfos.add(new BluetoothDeviceInfo(bondedDevice));
        }
        return Collections.unmodifiableSet(bondedDeviceInfos);
    }
}
