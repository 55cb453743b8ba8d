package com.pridalio.android.gamebase.protocol;

/**
 * How the gamebase://opencontact link shows the contact page: in a new web view, in the external
 * browser, or in the web view that opened the link.
 */
public enum OpenContactSchemeType {
    /**
     * The names are lower case; renaming one changes its name() and what valueOf accepts.
     */
    showwebview,
    openbrowser,
    loadurl
}
