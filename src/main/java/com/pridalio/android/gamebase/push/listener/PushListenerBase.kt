/*
 * Empty parent type that push listeners such as PushInitListener extend.
 */
package com.pridalio.android.gamebase.push.listener

interface PushListenerBase
