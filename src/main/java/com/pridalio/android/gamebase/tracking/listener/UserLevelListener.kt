package com.pridalio.android.gamebase.tracking.listener

/**
 * The analytics events; a listener implements the ones it wants to hear.
 */
interface UserLevelListener
