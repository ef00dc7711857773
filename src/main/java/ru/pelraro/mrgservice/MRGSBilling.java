package ru.pelraro.mrgservice;

import java.util.ArrayList;

public class MRGSBilling {

    public static MRGSBilling instance() {
        return null;
    }

    public static String getBillingName() {
        return null;
    }

    public void setDelegate(MRGSBillingDelegate delegate) {
    }

    public void getProductsInfo(ArrayList<String> skuList) {
    }

    public void buyItem(String sku) {
    }

    public void restoreTransaction() {
    }

    public void closePayment(MRGSPurchaseItem item) {
    }
}
