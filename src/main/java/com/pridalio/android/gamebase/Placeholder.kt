/*
 * Declares an empty public class that has no members.
 */
package com.pridalio.android.gamebase

class Placeholder
