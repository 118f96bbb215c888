package com.quarinex.scanner

import android.content.Context
import com.quarinex.scanner.auth.AuthService

/**
 * The services the app's screens share; created once by [MainApp].
 */
class Dependencies(context: Context) {
    val authService = AuthService(context)
}
