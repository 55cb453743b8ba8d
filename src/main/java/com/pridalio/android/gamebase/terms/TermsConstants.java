/*
 * Declares a package-private class with no fields or methods.
 */
package com.pridalio.android.gamebase.terms;

class TermsConstants {
}
