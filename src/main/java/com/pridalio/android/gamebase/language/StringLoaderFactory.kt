package com.pridalio.android.gamebase.language

/**
 * Factory class to create [StringLoader]
 */
internal class StringLoaderFactory {
    companion object {
        /**
         * Create [StringLoader] for [GamebaseStringSourceType].
         *
         * @param type [GamebaseStringSourceType] of the resources to load
         * @return [StringLoader] implementations for specific [GamebaseStringSourceType]
         */
        @Suppress("ComplexCondition")
        fun createForSource(type: GamebaseStringSourceType): StringLoader {
            // The when is exhaustive, so a new GamebaseStringSourceType value will not compile
            // until it is mapped here.
            return when (type) {
                GamebaseStringSourceType.FILE -> FileStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                // RAW reuses one shared object because it holds no state. The other loaders are
                // created on each call.
                GamebaseStringSourceType.RAW -> RawStringLoader
            }
        }

        /**
         * Create [StringLoader] for a pair of [GamebaseStringSourceType]
         *
         * Since the target argument of [StringLoader.loadString] is separated by [GamebaseStringSourceType],
         * it is allowed to use normal [StringLoader] interface this way.
         *
         * @param pair A pair of [GamebaseStringSourceType] and the target (origin of resources)
         *        to create [StringLoader] implementation
         * @return [StringLoader] implementations for specific [GamebaseStringSourceType]
         */
        fun create(pair: Pair<GamebaseStringSourceType, String>): StringLoader {
            // Only the source type is used here. The target in pair.second is passed to load
            // separately.
            return createForSource(pair.first)
        }
    }
}
