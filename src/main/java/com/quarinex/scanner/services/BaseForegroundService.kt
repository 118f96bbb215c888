package com.quarinex.scanner.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.core.app.NotificationCompat
import com.quarinex.scanner.MainApp
import com.quarinex.scanner.R
import com.quarinex.scanner.utils.PendingIntents
import com.quarinex.scanner.utils.Preconditions
import com.quarinex.scanner.utils.error
import com.quarinex.scanner.utils.info
import com.quarinex.scanner.utils.verbose
import java.util.UUID

/** Base class for a "regular" service to reduce boilerplate code etc. */
abstract class BaseForegroundService : Service() {
    companion object {
        private val TAG: String = BaseForegroundService::class.java.simpleName

        /**
         * Use this method to send an action request to the service `serviceClass`.
         *
         * @param intentAction The action set on the intent that starts the service.
         *
         * @return `true` if the service could be started, otherwise `false`.
         */
        @JvmStatic
        protected fun sendActionRequest(
            serviceClass: Class<*>,
            intentAction: String,
            bundle: Bundle?,
        ): Boolean {
            Preconditions.checkNotEmpty(intentAction, "intentAction")
            info(
                TAG,
                "Sending action request: $intentAction"
            )
            val context = MainApp.context
            val intent = Intent(context, serviceClass)


            intent.action = intentAction

            // Extras are only copied when the bundle has content, so a null or empty bundle leaves
            // the intent without extras.
            if (bundle != null && !bundle.isEmpty) {
                intent.putExtras(bundle)
            }

            // startService can throw IllegalStateException when the app may not start background
            // services (Android 8+), or SecurityException when not permitted. Both are logged and
            // reported as false instead of propagating.
            try {
                context.startService(intent)
                return true
            } catch (e: SecurityException) {
                error(
                    TAG,
                    "Could not start service for action '$intentAction': " + e.message,
                    e
                )
            } catch (e: IllegalStateException) {
                error(
                    TAG,
                    "Could not start service for action '$intentAction': " + e.message,
                    e
                )
            }
            return false
        }
    }

    /** Messenger whose binder is returned when the service is bound. */
    private val messenger = Messenger(DummyHandler())

    /** Dummy handler that must never receive any messages. */
    inner class DummyHandler : Handler() {
        // The messenger exists only to give onBind a binder. Any message delivered here throws on
        // the main thread.
        override fun handleMessage(msg: Message) {
            throw RuntimeException("You shouldn't send any messages to the dummy handler!")
        }
    }

    override fun onBind(intent: Intent): IBinder {
        info(TAG, "Binding.")
        return messenger.binder
    }

    /** Return the ID of the notification that will be displayed when this service is in the foreground. */
    protected abstract fun getForegroundNotificationId(): Int

    /** Return the ID of the notification channel that this service will use. */
    protected val notificationChannelId: String
        get() = "com.quarinex.dogscanner.notification_channel." + this.javaClass.name

    /** Return the name of the notification channel that this service will use. */
    protected abstract val notificationChannelName: String

    /** Return the text on the notification that will be displayed when this service is in the foreground. */
    protected abstract fun getNotificationText(): String?

    /** The intent that is started when the user interacts with the notification. */
    protected abstract fun getNotificationIntent(): Intent?

    private var notificationChannel: NotificationChannel? = null

    private fun ensureNotificationChannel() {
        // Notification channels exist only from API 26. The channel is created at most once per
        // service instance, and on older versions this does nothing.
        if (notificationChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            info(
                TAG,
                "Creating notification channel."
            )
            notificationChannel = NotificationChannel(
                notificationChannelId,
                notificationChannelName, NotificationManager.IMPORTANCE_LOW
            )
            // The description is taken from the notification text when the channel is first
            // created. Later text changes do not update it.
            notificationChannel!!.description = getNotificationText()
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel!!)
        }
    }

    /**
     * With this method the service can be moved to the foreground.
     *
     * The `Service` gets an associated notification which is displayed in the status bar.
     */
    protected open fun moveToForeground() {
        verbose(
            TAG,
            "Moving the service to the foreground."
        )
        // On API 26+ the channel must exist before the notification is posted, otherwise the
        // notification is not shown.
        this.ensureNotificationChannel()
        val notificationIntent = getNotificationIntent()
        val pendingIntent =
            PendingIntents.create(this, 0, notificationIntent, 0)
        val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)
            .setSmallIcon(R.drawable.ic_notification_classify)
            .setColor(resources.getColor(R.color.notification_accent))
            //Sets a title for the ongoing notification.
            .setContentTitle(notificationChannelName) //Sets the text for the ongoing notification.
            .setContentText(getNotificationText())
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(getNotificationText())
            )
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setProgress(100, 0, true) //Indeterminate progress bar.
            .setContentIntent(pendingIntent)


        //The call may fail, e.g. if the application is in the background
        try {
            // If this fails, the error is only logged and the service keeps running without
            // foreground status.
            startForeground(getForegroundNotificationId(), notificationBuilder.build())
        } catch (e: IllegalStateException) {
            error(
                TAG,
                "Could not move the service to the foreground: " + e.message,
                e
            )
        }
    }

    /**
     * Stop the service from being in the foreground and remove its notification.
     */
    protected open fun moveToBackground() {
        verbose(
            TAG,
            "Moving the service to the background again."
        )
        // Passing true also removes the foreground notification.
        stopForeground(true)
    }

    protected fun runOnMainThread(runnable: Runnable) {
        // The runnable is always posted, never run inline, even when the caller is already on the
        // main thread.
        Handler(Looper.getMainLooper()).post(runnable)
    }

    protected open fun sendLocalBroadcast(intentAction: String) {
        sendBroadcastSignal(intentAction, null, true)
    }

    /**
     * Send a broadcast signal with the action `intentAction`.
     *
     * @param bundle Any data you may want to attach to the intent.
     *
     * @param local Whether the signal is logged as local or global broadcast. Both are sent with `sendBroadcast` restricted to this app's package.
     */
    protected fun sendBroadcastSignal(
        intentAction: String, bundle: Bundle?, local: Boolean,
    ) {
        Preconditions.checkNotEmpty(intentAction, "intentAction")
        val intent = Intent(intentAction)

        //Every broadcast signal gets a unique ID
        val intentID = intentAction + UUID.randomUUID()
        intent.putExtra("com.quarinex.dogscanner.EXTRA_INTENT_ID", intentID)

        // Extras are merged after the ID is set, so a bundle key
        // "com.quarinex.dogscanner.EXTRA_INTENT_ID" would replace the generated ID.
        if (bundle != null && !bundle.isEmpty) {
            intent.putExtras(bundle)
        }

        //Restrict the broadcast to this app
        intent.setPackage(MainApp.context.packageName)


        info(
            TAG, "Sending " +
                    (if (local) "local" else "global") + " broadcast signal: " +
                    intentAction + " (" + intentID + ")"
        )

        if (local) {
            sendBroadcast(intent)
        } else {
            sendBroadcast(intent)
        }
    }
}
