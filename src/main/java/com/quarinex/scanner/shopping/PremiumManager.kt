package com.quarinex.scanner.shopping

import standin.billing.BillingStandIn

/** The user's premium subscription, as the billing service reports it. */
class PremiumManager private constructor() {

    /** The user has bought premium (whether or not it is paid for right now). */
    val isPremium: Boolean
        get() = BillingStandIn.getInstance().queryPremiumState() != BillingStandIn.PurchaseState.NONE

    /** The premium subscription is currently paid for. */
    val isActive: Boolean
        get() = BillingStandIn.getInstance().queryPremiumState() == BillingStandIn.PurchaseState.ACTIVE

    companion object {
        @JvmStatic
        val instance = PremiumManager()
    }
}
