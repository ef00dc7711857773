package ru.pelraro.mrgservice;

public class MRGSJson {

    public static String stringWithMap(MRGSMap map) {
        return null;
    }
}
