/*
 * Wraps the outcome of a string load: a SUCCESS or FAIL status, an optional exception and a
 * container that is never null. The raw factories parse JSON text into a fresh container. The
 * container factories take a container directly and fall back to an empty one on null.
 */
package com.pridalio.android.gamebase.language

class LocalizedStringsResult private constructor(
    container: LocalizedStringContainer?,
    val status: Status,
    val exception: Exception?
) {
    enum class Status {
        SUCCESS, FAIL
    }

    /**
     * Chosen for String arguments, including a null raw string, which gives an empty container.
     */
    private constructor(rawStrings: String?, status: Status, exception: Exception?) : this(
        LocalizedStringContainer().apply {
            if (rawStrings != null) {
                loadFromJson(rawStrings)
            }
        },
        status,
        exception
    )

    /**
     * A null passed through failureFromContainer becomes an empty container here.
     */
    val container: LocalizedStringContainer = container ?: LocalizedStringContainer()

    val isSuccess: Boolean
        get() = status == Status.SUCCESS

    companion object {
        fun successFromContainer(gamebaseLocalizedStringContainer: LocalizedStringContainer): LocalizedStringsResult {
            return LocalizedStringsResult(gamebaseLocalizedStringContainer, Status.SUCCESS, null)
        }

        fun failureFromContainer(container: LocalizedStringContainer?, exception: Exception? = null): LocalizedStringsResult {
            return LocalizedStringsResult(container, Status.FAIL, exception)
        }

        fun successFromRaw(localizedStringsRaw: String): LocalizedStringsResult {
            return LocalizedStringsResult(localizedStringsRaw, Status.SUCCESS, null)
        }

        fun failureFromRaw(raw: String?, exception: Exception? = null): LocalizedStringsResult {
            return LocalizedStringsResult(raw, Status.FAIL, exception)
        }
    }
}
