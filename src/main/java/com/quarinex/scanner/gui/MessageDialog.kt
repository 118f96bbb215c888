package com.quarinex.scanner.gui

import android.app.Activity

/**
 * Base for messages with a text and a title.
 * See [MessageBase] for more information.
 */
abstract class MessageDialog(text: String, title: String, durationSeconds: Double) : MessageBase() {
    /**
     * These are the defaults. A subclass constructor runs after this block and may override any of
     * them.
     */
    init {
        this.text = text
        this.title = title
        icon = null
        action = null
        this.durationSeconds = durationSeconds
        cancelable = true
        displayDurationMs = 500
        dismissOnTouch = false
    }

    override fun onActivityShown(activity: Activity) {
        // Nothing to do when the activity is shown.
    }

    companion object {
        private val className: String = MessageDialog::class.java.simpleName
    }
}
