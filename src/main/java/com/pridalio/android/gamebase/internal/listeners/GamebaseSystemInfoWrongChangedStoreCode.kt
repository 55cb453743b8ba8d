/*
 * Same shape as the changed-store-code result: a nullable current code and a non-null new code.
 */
package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.base.ValueObject

internal data class GamebaseSystemInfoWrongChangedStoreCode(
    val currStoreCode: String?,
    val newStoreCode: String
): ValueObject()
