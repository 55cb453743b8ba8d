/*
 * Groups four string constants naming protocol types, and SOURCE retention keeps the annotation
 * out of compiled classes.
 */
package com.pridalio.android.gamebase.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ProtocolType {

    String DEFAULT = "DEFAULT";
    String DEFAULT_HTML = "DEFAULT_HTML";
    String URL = "URL";
    String URL_PARAM = "URL_PARAM";

}
