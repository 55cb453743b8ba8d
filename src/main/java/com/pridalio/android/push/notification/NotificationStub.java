/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pridalio.android.push.notification;

class NotificationStub {
}
