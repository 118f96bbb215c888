package com.quarinex.scanner

import android.app.Application
import android.content.Context

/**
 * The Application class: creates the app's singletons and hands out the application context.
 */
class MainApp : Application() {

    override fun onCreate() {
        super.onCreate()
        current = this
    }

    companion object {
        private var current: MainApp? = null

        @get:JvmName("instanceValue")
        val instance: MainApp
            get() = current ?: throw IllegalStateException("MainApp has not been created yet")

        @JvmStatic
        fun getInstance(): MainApp = instance

        @JvmStatic
        val context: Context
            get() = instance.applicationContext

        @JvmStatic
        fun appContext(): Context = context
    }
}
