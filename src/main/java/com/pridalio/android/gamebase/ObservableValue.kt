package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.language.StringLoaderFactory
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ObservableValue(
    initialValue: Pair<String, StringLoader>,
    private val gamebaseLanguage: GamebaseLanguage
) : ObservableProperty<Pair<String, StringLoader>>(initialValue) {

    /**
     * Runs on every assignment, even of an equal pair, and rebuilds the language string loader;
     * oldValue is not used.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Pair<String, StringLoader>, newValue: Pair<String, StringLoader>) {
        gamebaseLanguage.gamebaseStringLoader = StringLoaderFactory.create(newValue)
    }
}
