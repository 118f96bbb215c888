/*
 * Info dialog; the shorter constructors default the title to a string resource and the duration to
 * 3.5 seconds.
 */
package com.quarinex.scanner.gui

import com.quarinex.scanner.MainApp
import com.quarinex.scanner.R

class TitledMessageDialog : MessageDialog {
    constructor(text: String) : this(text, MainApp.appContext().getString(R.string.infoMessageDialogTitle), 3.5)
    constructor(text: String, durationSeconds: Double) : this(text, MainApp.appContext().getString(R.string.infoMessageDialogTitle), durationSeconds)
    /**
     * The title comes first here, so the arguments are swapped when delegating.
     */
    constructor(title: String, text: String) : this(text, title, 3.5)
    constructor(text: String, title: String, durationSeconds: Double) : super(text, title, durationSeconds) {
        titleColor = R.color.black0
        dismissOnTouch = true
        // Overrides MessageDialog's 500 ms, which its init sets earlier.
        displayDurationMs = 100
    }
}
