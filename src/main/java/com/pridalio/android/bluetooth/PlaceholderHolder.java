package com.pridalio.android.bluetooth;

/* package */ class PlaceholderHolder {
}
