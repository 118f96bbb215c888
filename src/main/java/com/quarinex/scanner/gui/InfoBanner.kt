/*
 * Builds a MessageDialog styled as an info banner that touches do not dismiss.
 */
package com.quarinex.scanner.gui

import com.quarinex.scanner.R

class InfoBanner: MessageDialog {
    /**
     * Every constructor ends in the three-argument one, which applies the styling.
     */
    constructor(text: String): this(text, "", 3.5)
    constructor(text: String, seconds: Double): this(text, "", seconds)
    constructor(text: String, title: String, durationSeconds: Double): super(text, title, durationSeconds) {
        backgroundResId = R.drawable.banner_background_info
        dismissOnTouch = false
        fadeDurationMs = 300
    }
}
