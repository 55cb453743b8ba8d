package com.pridalio.android.gamebase.auth.ticket.data

/**
 * An issued short-term ticket handed to the customer-service page, with what it was issued for.
 */
data class ShortTermTicketInfoForContact(val ticket: String, val purpose: String, val userId: String)
