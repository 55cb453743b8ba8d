package com.pridalio.android.gamebase.toastpush

/**
 * Utilities for GamebaseToastPush
 */
class ToastPushUtils
