package ru.pelraro.stubs.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in of Google Play's billing service (not to be had here), in process: a product catalogue
 * that tests fill (it starts empty) and the purchases owned. A purchase answers unpaid (it fails)
 * unless a test's own call has set paid; consuming removes an owned purchase.
 */
public final class BillingService {

    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;

    /** A catalogue entry; priceMicros and currency may be null (the store reports none). */
    public static final class Product {
        public final String sku, title, description, currency;
        public final Long priceMicros;

        Product(String sku, String title, String description, Long priceMicros, String currency) {
            this.sku = sku;
            this.title = title;
            this.description = description;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }
    }

    public static final class Purchase {
        public final String sku, orderId, token;

        Purchase(String sku, String orderId, String token) {
            this.sku = sku;
            this.orderId = orderId;
            this.token = token;
        }
    }

    public static final class BillingException extends Exception {
        public final int code;

        BillingException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Product> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean paid;
    private static int orders;

    private BillingService() {
    }

    public static synchronized void addProduct(String sku, String title, String description, Long priceMicros, String currency) {
        catalogue.put(sku, new Product(sku, title, description, priceMicros, currency));
    }

    /** Only a test's own call sets purchases paid. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Empties the catalogue and the owned purchases, and sets purchases unpaid. */
    public static synchronized void clear() {
        catalogue.clear();
        owned.clear();
        paid = false;
    }

    /** The products of the skus it knows, in the order asked. */
    public static synchronized List<Product> products(List<String> skus) {
        List<Product> found = new ArrayList<>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) {
                found.add(catalogue.get(sku));
            }
        }
        return found;
    }

    public static synchronized Purchase buy(String sku) throws BillingException {
        if (!catalogue.containsKey(sku)) {
            throw new BillingException(RESULT_ITEM_UNAVAILABLE, "item unavailable: " + sku);
        }
        if (!paid) {
            throw new BillingException(RESULT_USER_CANCELED, "unpaid: " + sku);
        }
        // Buying a sku that is already owned and not consumed gives a second purchase here,
        // whereas Google Play answers ITEM_ALREADY_OWNED (7).
        Purchase purchase = new Purchase(sku, "order-" + (++orders), UUID.randomUUID().toString());
        owned.put(purchase.token, purchase);
        return purchase;
    }

    /** The purchases owned and not consumed. */
    public static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned.values());
    }

    /** Consumes the owned purchase of that token; false when none is owned. */
    public static synchronized boolean consume(String token) {
        // Google Play answers ITEM_NOT_OWNED (8) for a token it does not know; here that case is
        // only a false result.
        return owned.remove(token) != null;
    }
}
