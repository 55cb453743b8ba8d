/*
 * Empty marker interface; TermsResponseCallback extends it.
 */
package com.pridalio.android.gamebase.terms.callback

internal interface TermsCallback
