package ru.pelraro.mrgservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Prices the game hands in for items, used by MRGSBilling for an item the store reports no price for.
 */
public class MRGSSamsungPrice {

    private static MRGSSamsungPrice sInstance;

    /**
     * Keyed by item id only. A second price for the same item replaces the first, even under
     * another group.
     */
    private final Map<String, Double> mPrices = new HashMap<String, Double>();

    /**
     * Synchronized so that concurrent first calls make a single instance.
     */
    public static synchronized MRGSSamsungPrice instance() {
        if (sInstance == null) {
            sInstance = new MRGSSamsungPrice();
        }
        return sInstance;
    }

    /** Keeps the item's price; the group id does not take part in finding it. */
    public synchronized void addProductPrice(String groupId, String itemId, double price) {
        mPrices.put(itemId, price);
    }

    synchronized Double getProductPrice(String itemId) {
        return mPrices.get(itemId);
    }
}
