/*
 * Used as a property delegate, each assignment of a string-source pair replaces the
 * GamebaseInternalReport's string loader with one that StringLoaderFactory creates.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.StringLoaderFactory
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class InternalReportObserver(
    initialValue: Pair<GamebaseStringSourceType, String>,
    private val internalReport: GamebaseInternalReport
) : ObservableProperty<Pair<GamebaseStringSourceType, String>>(initialValue) {

    /**
     * Runs after every assignment, even when the new pair equals the old one.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Pair<GamebaseStringSourceType, String>, newValue: Pair<GamebaseStringSourceType, String>) {
        internalReport.gamebaseStringLoader = StringLoaderFactory.create(newValue)
    }
}
