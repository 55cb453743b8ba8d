package com.pridalio.android.gamebase.auth.request

/**
 * Turns the "expiresIn" a web page asks for into a short-term ticket's expiration, in minutes. A
 * value that is not positive gets the default the contact page uses, 10.
 */
internal object TicketExpirationConverter {
    private const val DEFAULT_EXPIRATION_MINUTES = 10

    /**
     * For example 30 stays 30, while 0 or -5 become 10. There is no upper bound.
     */
    fun convert(expiresIn: Int): Int = if (expiresIn > 0) expiresIn else DEFAULT_EXPIRATION_MINUTES
}
