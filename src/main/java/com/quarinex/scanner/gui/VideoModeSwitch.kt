/*
 * Switch that installs custom thumb and track drawables on construction, then loads two
 * thumb-foreground drawables and tints both with one color.
 */
package com.quarinex.scanner.gui

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.quarinex.scanner.MainApp
import com.quarinex.scanner.R

class VideoModeSwitch(context: Context, attrs: AttributeSet) : androidx.appcompat.widget.SwitchCompat(context, attrs) {

    init {
        // Set a custom thumb and track resource.
        setThumbResource(R.drawable.background_switch_thumb)
        setTrackResource(R.drawable.background_switch_track)

        // Tint the foreground drawables of the thumb.
        val lightThumbForeground = ContextCompat.getDrawable(MainApp.appContext(), R.drawable.background_switch_thumb_foreground_light)!!
        // The foregrounds are loaded through the application context, and the !! makes
        // construction throw if either resource resolves to null.
        val darkThumbForeground = ContextCompat.getDrawable(MainApp.appContext(), R.drawable.background_switch_thumb_foreground_dark)!!

        // The light and dark variants receive the same tint.
        lightThumbForeground.setTint(ContextCompat.getColor(context, R.color.transparentBlack50))
        darkThumbForeground.setTint(ContextCompat.getColor(context, R.color.transparentBlack50))
    }
}
