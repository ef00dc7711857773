package ru.pelraro.mrgservice;

public class MRGSSamsungPrice {

    public static MRGSSamsungPrice instance() {
        return null;
    }

    public void addProductPrice(String groupId, String itemId, double price) {
    }
}
