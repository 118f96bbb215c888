/*
 * Queues popup messages and shows one at a time as a view at the top of the tracked activity's
 * content, then removes it after its duration or on a tap. show() sorts a popup into the queue and
 * registers for activity lifecycle callbacks. showNext() takes the head, attach() builds its view,
 * and a single delayed runnable calls dismiss(), which detaches the view and moves on. Pausing the
 * tracked activity only detaches the view and leaves current set, so onActivityResumed attaches
 * the popup again to the newly resumed activity.
 */
package com.quarinex.scanner.gui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quarinex.scanner.R

/**
 * Shows [MessageBase] popups one after another on top of the screen in front: headline, text and
 * icon, for the popup's duration. A tap runs the popup's [MessageBase.onPopupClick]. A popup that
 * is showing when its screen goes away moves on to the next screen that comes to the front.
 */
class Feedback private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Waiting popups, with the head shown next; the popup that is showing is held in current, not
     * here.
     */
    private val queue = ArrayDeque<MessageBase>()
    private var handler = Handler(Looper.getMainLooper())
    private var application: Application? = null
    private var activity: Activity? = null
    private var current: MessageBase? = null
    private var currentView: View? = null
    /**
     * This is one shared runnable, so removeCallbacks in dismiss() cancels exactly the pending
     * timer.
     */
    private val dismissCurrent = Runnable { dismiss() }

    /** @param first put the popup before those that are waiting */
    fun show(activity: Activity, popup: MessageBase, first: Boolean) {
        // The first call finds application null, so the callbacks are registered here.
        if (application !== activity.application) {
            // A new application (a new process under test): start afresh.
            application?.unregisterActivityLifecycleCallbacks(this)
            application = activity.application
            application!!.registerActivityLifecycleCallbacks(this)
            queue.clear(); current = null; currentView = null; this.activity = null
            handler = Handler(Looper.getMainLooper())
        }
        // An activity that is already tracked stays the target, and a finishing one is never
        // taken.
        if (this.activity == null && !activity.isFinishing) this.activity = activity
        if (first) {
            queue.addFirst(popup)
        } else {
            // lower sortPriority first; equal ones in the order they came
            val at = queue.indexOfFirst { it.sortPriority > popup.sortPriority }
            // Example: with waiting priorities 0, 0, 2 and a new 1, the first greater one is at
            // index 2, giving 0, 0, 1, 2. A new 2 finds none greater and goes last.
            if (at < 0) queue.addLast(popup) else queue.add(at, popup)
        }
        showNext()
    }

    private fun showNext() {
        // With no activity, the popup stays queued until onActivityResumed calls this again.
        if (current != null || queue.isEmpty()) return
        val target = activity ?: return
        val popup = queue.removeFirst()
        current = popup
        attach(target, popup)
        popup.onShowAction?.run()
        // Seconds become milliseconds, e.g. 3.0 gives 3000. The timer keeps counting while the
        // popup is detached.
        handler.postDelayed(dismissCurrent, (popup.durationSeconds * 1000).toLong())
    }

    private fun attach(target: Activity, popup: MessageBase) {
        // Without a content view nothing is attached and currentView stays null, so
        // onActivityResumed attaches the popup later.
        val content = target.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = LinearLayout(target).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // These padding values are in pixels.
            setPadding(32, 24, 32, 24)
            setBackgroundResource(popup.backgroundResId ?: R.color.popup_background)
        }
        // A drawable takes precedence over iconKey; an iconKey alone shows the same generic badge
        // whatever its value.
        if (popup.icon != null) {
            view.addView(ImageView(target).apply { setImageDrawable(popup.icon) })
        } else if (popup.iconKey != null) {
            view.addView(ImageView(target).apply { setImageResource(R.drawable.ic_badge) })
        }
        val texts = LinearLayout(target).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 0, 0, 0) }
        popup.headline?.let { title ->
            texts.addView(textView(target, title, true).apply {
                popup.titleColor?.let { setTextColor(target.getColor(it)) }
            })
        }
        popup.text?.let { texts.addView(textView(target, it, false)) }
        view.addView(texts)
        // A popup with dismissOnTouch false stays after a tap until its timer fires.
        view.setOnClickListener {
            popup.onPopupClick(target)
            popup.action?.run()
            if (popup.dismissOnTouch) dismiss()
        }
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        currentView = view
        popup.onActivityShown(target)
    }

    private fun textView(target: Activity, value: String, bold: Boolean) = TextView(target).apply {
        text = value
        setTextColor(target.getColor(R.color.popup_text))
        if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
    }

    private fun detach() {
        (currentView?.parent as? ViewGroup)?.removeView(currentView)
        currentView = null
    }

    private fun dismiss() {
        // Cancelling the timer here keeps a tap dismissal from leaving it pending to cut the next
        // popup short.
        handler.removeCallbacks(dismissCurrent)
        detach()
        current = null
        showNext()
    }

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
        val popup = current
        if (popup != null) {
            // This reattaches a popup that was detached on pause; its timer is not restarted.
            if (currentView == null) attach(activity, popup)
        } else {
            showNext()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Pauses of other activities are ignored. current stays set, so the popup is not lost.
        if (activity === this.activity) {
            detach()
            this.activity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        /**
         * There is one instance per process; show() resets its state when a different Application
         * appears.
         */
        private val instance = Feedback()

        @JvmStatic
        fun getInstance(): Feedback = instance
    }
}
