package com.quarinex.scanner.gui

import android.app.Activity
import android.graphics.drawable.Drawable

/**
 * A message that [Feedback] shows: popups (headline, text, badge icon) and dialogs and banners
 * (title, text, background). The Java popups set the fields, the Kotlin dialogs the properties;
 * [title] is the [headline] and [durationSeconds] the [displayDuration].
 */
abstract class MessageBase {
    @JvmField var headline: String? = null
    @JvmField var text: String? = null
    /** Key of the badge icon shown beside the text, or null. */
    @JvmField var iconKey: String? = null
    /** Run when the message is shown, or null. */
    @JvmField var onShowAction: Runnable? = null
    /** How long the message stays, in seconds. */
    @JvmField var displayDuration: Double = 3.0
    /** Whether the message celebrates (an achievement). */
    @JvmField var celebrate: Boolean = false
    /** Lower values are shown first. */
    @JvmField var sortPriority: Int = 0

    var title: String?
        get() = headline
        set(value) { headline = value }
    var durationSeconds: Double
        get() = displayDuration
        set(value) { displayDuration = value }
    var icon: Drawable? = null
    /** Run when the message is tapped, or null. */
    var action: Runnable? = null
    /** Whether back or a tap outside closes the message. */
    var cancelable: Boolean = true
    /** How long the message takes to appear, in milliseconds. */
    var displayDurationMs: Long = 0
    var dismissOnTouch: Boolean = true
    var backgroundResId: Int? = null
    var fadeDurationMs: Long = 0
    /** Colour resource of the title, or null for the default. */
    var titleColor: Int? = null

    /** Called when the user taps the message. */
    open fun onPopupClick(activity: Activity) {}

    /** Called when the message is shown in the activity. */
    open fun onActivityShown(activity: Activity) {}
}
