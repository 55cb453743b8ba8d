/*
 * Dismiss action whose whole effect is the base behaviour: cancel the notification and report the
 * action.
 */
package com.pridalio.android.push.notification.action;

public class DismissAction extends NotificationAction {
}
