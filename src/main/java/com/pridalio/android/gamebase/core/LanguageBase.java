package com.pridalio.android.gamebase.core;

import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;

/**
 * Base of the modules that follow the launching information: each is told of every update.
 */
public abstract class LanguageBase implements LaunchingInfoUpdateListener {
}
