/*
 * Holds the app identity, fixed at construction, and the user identity, which changes with login.
 * TrackingRequest reads all of it when each request is built, so a later change reaches only
 * requests made after it.
 */
package com.pridalio.android.gamebase.tracking.request

/**
 * What every analytics request carries: the app, and the user once one has logged in.
 */
class BaseInfo(val appId: String?, val appVersion: String?, val apiVersion: String?) {
    /**
     * These four fields are null until their setters are called.
     */
    private var userId: String? = null
    private var accessToken: String? = null
    private var provider: String? = null
    private var playerId: String? = null

    fun getUserId(): String? = userId

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun getAccessToken(): String? = accessToken

    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }

    fun getProvider(): String? = provider

    fun setProvider(provider: String?) {
        this.provider = provider
    }

    fun getPlayerId(): String? = playerId

    fun setPlayerId(playerId: String?) {
        this.playerId = playerId
    }
}
