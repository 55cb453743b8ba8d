/*
 * Declares an empty class with no members or behavior.
 */
package com.pridalio.android.gamebase.push.toastpush

class ToastPushMarker
