package com.quarinex.scanner.shopping;

/**
 * Shop-related settings. Premium benefits apply only while the subscription is bought and active.
 */
public final class ShoppingConfig {

    private static final ShoppingConfig instance = new ShoppingConfig();

    private ShoppingConfig() {
    }

    public static ShoppingConfig getInstance() {
        return instance;
    }

    public boolean isPremium() {
        PremiumManager premium = PremiumManager.getInstance();
        return premium.isPremium() && premium.isActive();
    }
}
