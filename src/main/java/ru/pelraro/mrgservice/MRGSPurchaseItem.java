/*
 * Holds one purchase's store details, result code and an extra map as public fields; toString
 * lists every field except description.
 */
package ru.pelraro.mrgservice;

public class MRGSPurchaseItem {
    public String sku;
    public String price;
    public String title;
    public String type;
    public String description;
    public MRGSMap dictionary;
    public String transactionId;
    public int resultCode;

    @Override
    public String toString() {
        return "MRGSPurchaseItem{sku=" + sku + ", price=" + price + ", title=" + title + ", type=" + type
                + ", transactionId=" + transactionId + ", resultCode=" + resultCode + ", dictionary=" + dictionary + "}";
    }
}
