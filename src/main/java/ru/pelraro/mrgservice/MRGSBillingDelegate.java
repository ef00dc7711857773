/*
 * Callbacks through which billing reports loaded products, completed purchases and failed
 * purchases.
 */
package ru.pelraro.mrgservice;

import java.util.ArrayList;

public interface MRGSBillingDelegate {

    void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> items);

    void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem item, String orderId);

    void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, String error);
}
