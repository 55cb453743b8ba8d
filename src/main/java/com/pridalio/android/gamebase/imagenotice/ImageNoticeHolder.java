/*
 * Empty package-private class with no fields or methods.
 */
package com.pridalio.android.gamebase.imagenotice;

class ImageNoticeHolder {
}
