/*
 * Shows a banner with the localized loading text plus three dots and a progress bar, set up once
 * at construction.
 */
package com.quarinex.scanner.gui

import android.content.Context
import android.util.AttributeSet
import com.quarinex.scanner.R
import com.quarinex.scanner.utils.getString

class SynchronizationProgressBanner(context: Context, attrs: AttributeSet?) : BaseBanner(context, attrs) {

    override val bannerText: String = "${getString(R.string.loading)}..."
    override val showProgressBar: Boolean = true

    init {
        bindBanner()
    }
}
