package ru.pelraro.mrgservice;

public class MRGSDevice {

    public static MRGSDevice instance() {
        return null;
    }

    public String getOpenUDID() {
        return null;
    }

    public String getLanguage() {
        return null;
    }

    public int getReachability() {
        return 0;
    }
}
