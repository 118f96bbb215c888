/*
 * Shows the premium status from PremiumManager. onResume writes it each time the screen comes
 * back. The buy button repeats that status for a premium user and shows the not-available text to
 * anyone else. The status is the active text when PremiumManager reports active, an
 * inactive-premium text when premium is owned but not active, and the none text otherwise.
 */
package com.quarinex.scanner.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.quarinex.scanner.R
import com.quarinex.scanner.shopping.PremiumManager

/**
 * The purchase screen: shows whether premium is bought and active and offers to buy it. The
 * billing service stands in unpaid here, so a purchase is not available.
 */
class ShoppingActivity : BaseActivity(R.layout.activity_shopping) {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ShoppingActivity::class.java))
        }
    }

    override fun isDisplayHomeAsUp(): Boolean = true
    override fun getTitleResId(): Int? = R.string.shopping_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.btnBuy)!!.setOnClickListener {
            findViewById<TextView>(R.id.txtShoppingStatus)!!.setText(
                if (PremiumManager.instance.isPremium) statusText() else R.string.shopping_not_available
            )
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.txtShoppingStatus)!!.setText(statusText())
    }

    /**
     * Active is checked first, so a state that is both active and premium reads as active.
     */
    private fun statusText(): Int = when {
        PremiumManager.instance.isActive -> R.string.shopping_status_active
        PremiumManager.instance.isPremium -> R.string.settings_premium_inactive
        else -> R.string.shopping_status_none
    }
}
