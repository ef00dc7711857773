/*
 * Wraps the store billing service: it reads product info, buys, restores owned purchases and
 * consumes them, reporting each result to the single delegate as purchase items of type inapp.
 * setDelegate must be called before the reporting methods, which call the delegate directly.
 */
package ru.pelraro.mrgservice;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import ru.pelraro.stubs.billing.BillingService;

/**
 * Sells through the store's billing service and reports product info and purchases to the delegate.
 */
public class MRGSBilling {

    private static final String LOG_TAG = "MRGSBilling";
    private static final String TYPE_INAPP = "inapp";

    /**
     * Created on the first instance() call and kept for the process.
     */
    private static MRGSBilling sInstance;

    private MRGSBillingDelegate mDelegate;

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized MRGSBilling instance() {
        if (sInstance == null) {
            sInstance = new MRGSBilling();
        }
        return sInstance;
    }

    public static String getBillingName() {
        return "GooglePlay";
    }

    public void setDelegate(MRGSBillingDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Reports the skus the store knows, each with its price micros and currency in the dictionary;
     * a price the store reports none for comes from MRGSSamsungPrice.
     */
    public void getProductsInfo(ArrayList<String> skuList) {
        ArrayList<MRGSPurchaseItem> items = new ArrayList<MRGSPurchaseItem>();
        // Items come only from the products the store returns, so an unknown sku gets no item.
        for (BillingService.Product product : BillingService.products(skuList)) {
            MRGSPurchaseItem item = item(product.sku);
            item.title = product.title;
            item.description = product.description;
            item.dictionary = new MRGSMap();
            // When the store gives no price, a stored price in whole units is turned into micros,
            // e.g. 0.99 becomes 990000.
            Long micros = product.priceMicros;
            Double kept = MRGSSamsungPrice.instance().getProductPrice(product.sku);
            if (micros == null && kept != null) {
                micros = Math.round(kept * 1000000);
            }
            // With no price from either source the item has neither a price text nor micros in its
            // dictionary.
            if (micros != null) {
                item.dictionary.put("price_amount_micros", micros);
                // Formatted with US rules and two decimals, e.g. 990000 micros and "USD" give
                // "0.99 USD"; without a currency only "0.99".
                item.price = String.format(Locale.US, "%.2f", micros / 1000000.0)
                        + (product.currency != null ? " " + product.currency : "");
            }
            if (product.currency != null) {
                item.dictionary.put("price_currency_code", product.currency);
            }
            items.add(item);
        }
        // All items are reported together in one call after the loop.
        mDelegate.loadProductsDidFinished(this, items);
    }

    public void buyItem(String sku) {
        MRGSPurchaseItem item = item(sku);
        try {
            // A purchase gives its token as the transaction id and its order id to the delegate; a
            // billing failure gives the error code and message instead.
            BillingService.Purchase purchase = BillingService.buy(sku);
            item.transactionId = purchase.token;
            mDelegate.purchaseComplete(this, item, purchase.orderId);
        } catch (BillingService.BillingException e) {
            item.resultCode = e.code;
            mDelegate.purchaseFail(this, item, e.getMessage());
        }
    }

    /** Reports each owned purchase that is not consumed yet as complete. */
    public void restoreTransaction() {
        // Each owned purchase is reported one call at a time, as though just bought.
        for (BillingService.Purchase purchase : BillingService.owned()) {
            MRGSPurchaseItem item = item(purchase.sku);
            item.transactionId = purchase.token;
            mDelegate.purchaseComplete(this, item, purchase.orderId);
        }
    }

    /** Consumes the purchase of the item's transaction id. */
    public void closePayment(MRGSPurchaseItem item) {
        // A false result means the token matched no owned purchase; it is only logged.
        if (!BillingService.consume(item.transactionId)) {
            Log.w(LOG_TAG, "closePayment: no owned purchase " + item);
        }
    }

    /**
     * Every item made here is of type inapp with only its sku set.
     */
    private static MRGSPurchaseItem item(String sku) {
        MRGSPurchaseItem item = new MRGSPurchaseItem();
        item.sku = sku;
        item.type = TYPE_INAPP;
        return item;
    }
}
