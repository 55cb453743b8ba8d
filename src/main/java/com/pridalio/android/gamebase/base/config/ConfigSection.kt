package com.pridalio.android.gamebase.base.config

/**
 * A named set of string properties.
 */
interface ConfigSection {

    /**
     * Returns value assigned to the given property name.
     *
     * @param property property name
     */
    fun getValue(property: String): String?

    /**
     * Returns list of known property names.
     */
    fun getKeys(): List<String>
}
