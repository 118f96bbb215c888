/*
 * Application subclass that, when the process starts, stores itself, opens the breed database
 * singleton, builds the shared Dependencies and starts the pending-request service. The companion
 * object hands these out statically. Each accessor throws IllegalStateException if it is called
 * before onCreate has run.
 */
package com.quarinex.scanner

import android.app.Application
import android.content.Context
import com.quarinex.scanner.services.LazyPendingRequestSenderService

/**
 * The Application class: creates the app's singletons and hands out the application context.
 */
class MainApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before the calls below, so any code they run can already reach instance and context
        // through the companion object.
        current = this
        app.breed.BreedDatabase.createInstance(this)
        dependencies = Dependencies(this)
        LazyPendingRequestSenderService.startProcessing()
    }

    companion object {
        private var current: MainApp? = null
        private var dependencies: Dependencies? = null

        @JvmStatic
        fun getDependencies(): Dependencies = dependencies ?: throw IllegalStateException("MainApp has not been created yet")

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
