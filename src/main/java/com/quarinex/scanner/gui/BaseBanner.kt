/*
 * Abstract banner layout: subclasses supply the text and may override the icon and progress-bar
 * flag, then call bindBanner to inflate the banner layout into this view and apply those values.
 */
package com.quarinex.scanner.gui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarinex.scanner.R
import databinding.BannerBinding

/*
Banner view.
Displays:
 - An icon (optional)
 - A text
 - A progress-bar (optional)
*/
abstract class BaseBanner(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    abstract val bannerText: String

    open val bannerIcon: Drawable? = null
    open val showProgressBar: Boolean = false

    /**
     * Reads the overridden properties, so subclasses should call it only once those are set; each
     * call attaches another inflated copy of the layout.
     */
    fun bindBanner() {
        val binding = BannerBinding.bind(View.inflate(context, R.layout.banner, this))

        if (bannerIcon != null) {
            binding.icon.setImageDrawable(bannerIcon)
            binding.icon.visibility = VISIBLE
        } else {
            binding.icon.visibility = GONE
        }

        binding.text.text = bannerText

        if (showProgressBar) binding.progressBar.visibility = VISIBLE
        else binding.progressBar.visibility = GONE
    }
}
