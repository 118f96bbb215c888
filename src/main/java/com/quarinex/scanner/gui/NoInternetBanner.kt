/*
 * Shows an offline banner with a string-resource text; assigning internetState hides the view for
 * Available and shows it for Lost.
 */
package com.quarinex.scanner.gui

import android.content.Context
import android.util.AttributeSet
import com.quarinex.scanner.R
import com.quarinex.scanner.utils.NetworkUtils.InternetState
import com.quarinex.scanner.utils.getString

class NoInternetBanner(context: Context, attrs: AttributeSet?) : BaseBanner(context, attrs) {

    override val bannerText: String = getString(R.string.you_are_offline)

    init {
        bindBanner()
    }

    /**
     * The initial Available is stored without running the setter, so visibility is not changed
     * until the property is first assigned.
     */
    var internetState = InternetState.Available
        set(value) {
            field = value
            when (value) {
                InternetState.Available -> {
                    visibility = GONE
                }
                InternetState.Lost -> {
                    visibility = VISIBLE
                }
            }
        }
}
