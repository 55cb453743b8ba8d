package com.pridalio.android.gamebase.language

/**
 * getProperties compares against this value to drop languages lacking a key.
 */
internal object LocalizedStringDefaults {
    /**
     * 로컬라이징된 문자열 데이터가 없을 경우 사용되는 값입니다.
     */
    const val DEFAULT_VALUE: String = "-"
}
