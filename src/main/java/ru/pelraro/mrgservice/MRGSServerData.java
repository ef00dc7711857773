/*
 * Declares the callback through which MRGService delivers the two maps loaded at start.
 */
package ru.pelraro.mrgservice;

public class MRGSServerData {

    public interface MRGSServerDataDelegate {
        void loadServerDataDidFinished(MRGSMap serverData);

        void loadPromoBannersDidFinished(MRGSMap promoBanners);
    }
}
