/*
 * Declares EmptyMarkerThree, a public class with no members or behavior.
 */
package com.pridalio.android.gamebase

class EmptyMarkerThree
