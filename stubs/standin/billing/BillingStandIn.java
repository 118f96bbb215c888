/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It knows no
 * purchases: the app always runs unpaid. No app code can change that.
 */
package standin.billing;

public final class BillingStandIn {

    /** The state of the premium subscription as the store reports it. */
    public enum PurchaseState {
        /** Never bought. */
        NONE,
        /** Bought and currently paid for. */
        ACTIVE,
        /** Bought, but currently not paid for (e.g. on hold). */
        INACTIVE
    }

    private static final BillingStandIn instance = new BillingStandIn();

    private PurchaseState premiumState = PurchaseState.NONE;

    private BillingStandIn() {
    }

    public static BillingStandIn getInstance() {
        return instance;
    }

    public PurchaseState queryPremiumState() {
        return premiumState;
    }
}
