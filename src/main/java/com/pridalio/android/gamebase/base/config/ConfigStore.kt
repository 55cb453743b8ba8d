/*
 * Declares lookups of named config sections, their properties as a map, and the full set of
 * section names.
 */
package com.pridalio.android.gamebase.base.config

interface ConfigStore {

    fun getEntry(name: String): ConfigSection?
    fun getProperties(name: String): Map<String, String?>

    val entries: Map<String, ConfigSection?>
    val names: List<String>

    fun findEntry(name: String): ConfigSection?
}
