package com.pridalio.android.gamebase.auth.ticket.data

/**
 * What a short-term ticket is asked for: the user, the purpose (e.g. "openContact") and how many
 * minutes it stays valid.
 */
data class ShortTermsTicketRequestInfo(val userId: String, val purpose: String, val expiration: Int)
