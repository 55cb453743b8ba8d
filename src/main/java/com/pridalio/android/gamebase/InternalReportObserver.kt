package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.language.StringLoaderFactory
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class InternalReportObserver(
    initialValue: Pair<String, StringLoader>,
    private val internalReport: GamebaseInternalReport
) : ObservableProperty<Pair<String, StringLoader>>(initialValue) {

    /**
     * Runs on every assignment, even of an equal pair, and rebuilds the report's string loader;
     * oldValue is not used.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Pair<String, StringLoader>, newValue: Pair<String, StringLoader>) {
        internalReport.stringLoader = StringLoaderFactory.create(newValue)
    }
}
