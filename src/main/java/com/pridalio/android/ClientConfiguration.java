package com.pridalio.android;

/**
 * The client's configuration as a module keeps and hands it on; no member of it is read here.
 */
public class ClientConfiguration {
}
