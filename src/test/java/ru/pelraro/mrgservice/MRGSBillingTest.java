/*
 * Tests the billing calls of MRGServiceCpp. Before each test the calls NativeGame has recorded and
 * the BillingService catalog are cleared, one product, "gems", is listed in USD, and the service
 * is started on the Robolectric application. Results are read from the native callbacks NativeGame
 * records. Fields of MRGSPurchaseItemCpp that are not public are read through reflection.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.stubs.NativeGame;
import ru.pelraro.stubs.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class MRGSBillingTest {

    static {
        // Runs once when the class loads, before setUp and before any test.
        NativeGame.load();
    }

    @Before
    public void setUp() {
        NativeGame.clear();
        BillingService.clear();
        // The tests check this price as 4.99, so the catalog takes prices in millionths of a unit:
        // 4990000 / 1000000 = 4.99.
        BillingService.addProduct("gems", "Gems", "A bag of gems", 4990000L, "USD");
        MRGServiceCpp.init(RuntimeEnvironment.getApplication(), "key", "tracking");
    }

    /**
     * Reads a declared field of MRGSPurchaseItemCpp by name, whether or not it is private; a name
     * that does not exist throws NoSuchFieldException.
     */
    private static Object field(Object item, String name) throws Exception {
        Field field = MRGServiceCpp.MRGSPurchaseItemCpp.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(item);
    }

    private static List<?> loadProducts(String... skus) {
        MRGServiceCpp.getProductsInfo(new ArrayList<String>(Arrays.asList(skus)));
        // Takes the first recorded call without waiting, so the product list must reach native
        // code before getProductsInfo returns.
        return (List<?>) NativeGame.calls("onLoadProductsDidFinished").get(0).arg(0);
    }

    @Test
    public void productInfoReachesNativeCodeWithPriceAndCurrency() throws Exception {
        BillingService.addProduct("coins", "Coins", "Coins", 1000000L, null);

        List<?> items = loadProducts("gems", "unknown", "coins");

        // Three SKUs are asked for, but "unknown" is not in the catalog, so only two items come
        // back, in the order asked.
        assertEquals(2, items.size());
        assertEquals("gems", ((MRGSPurchaseItem) items.get(0)).sku);
        assertEquals(4.99, (Double) field(items.get(0), "priceValue"), 1e-9);
        assertEquals("USD", field(items.get(0), "currencyCode"));
        assertEquals("coins", ((MRGSPurchaseItem) items.get(1)).sku);
        // The null currency of "coins" reaches native code as an empty string.
        assertEquals("", field(items.get(1), "currencyCode"));
    }

    @Test
    public void keptPriceFillsAPriceTheStoreReportsNoneFor() throws Exception {
        BillingService.addProduct("chest", "Chest", "A chest", null, "USD");
        // The store lists "chest" with no price, and the price kept here, 1.99, fills it; "gems"
        // keeps its store price.
        MRGServiceCpp.addSamsungProductPrice("group", "chest", 1.99);

        List<?> items = loadProducts("chest", "gems");

        assertEquals(1.99, (Double) field(items.get(0), "priceValue"), 1e-9);
        assertEquals(4.99, (Double) field(items.get(1), "priceValue"), 1e-9);
    }

    @Test
    public void unpaidPurchaseFailsWithTheSku() {
        MRGServiceCpp.buyItem("gems");

        NativeGame.Call fail = NativeGame.calls("onPurchaseFail").get(0);
        assertEquals("gems", fail.arg(0));
        assertNotNull(fail.arg(1));
        assertTrue(NativeGame.calls("onPurchaseComplete").isEmpty());
        // Without setPaid(true) the purchase fails: the SKU and a second, non-null argument go to
        // onPurchaseFail, and nothing is owned.
        assertTrue(BillingService.owned().isEmpty());
    }

    @Test
    public void paidPurchaseCompletesThenRestoresUntilPaymentIsClosed() {
        BillingService.setPaid(true);

        MRGServiceCpp.buyItem("gems");
        NativeGame.Call complete = NativeGame.calls("onPurchaseComplete").get(0);
        assertEquals("gems", complete.arg(0));
        assertNotNull(complete.arg(1));
        assertNotNull(complete.arg(2));

        NativeGame.clear();
        MRGServiceCpp.restoreTransaction();
        NativeGame.Call restored = NativeGame.calls("onPurchaseComplete").get(0);
        // While a purchase is not closed, restoreTransaction reports it again with exactly the
        // same arguments.
        assertEquals(Arrays.asList(complete.args), Arrays.asList(restored.args));

        // closePayment takes the SKU and the second argument of the completion; once the payment
        // is closed, restoring reports nothing.
        MRGServiceCpp.closePayment("gems", (String) complete.arg(1));
        NativeGame.clear();
        MRGServiceCpp.restoreTransaction();
        assertTrue(NativeGame.calls("onPurchaseComplete").isEmpty());
    }
}
