/*
 * Ties a view's visibility to an animation: the view becomes visible when the animation starts and
 * GONE when it ends, and repeats change nothing.
 */
package com.quarinex.scanner.camera

import android.view.View
import android.view.animation.Animation

class VisibilityAnimationListener(private val view: View) :
    Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) = Unit
    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.GONE
    }
}
