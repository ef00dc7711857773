/*
 * Event of type ON_AD_START that carries a format string and an array of banner strings;
 * getBanners returns the stored array itself, not a copy.
 */
package ru.pelraro.android.mytarget.core.communication.js.events;

public class JSAdStartEvent extends AbstractJSEvent {
    private String format;
    private String[] banners;

    public String getFormat() {
        return format;
    }

    public String[] getBanners() {
        return banners;
    }

    public JSAdStartEvent(String[] banners, String format) {
        super(ON_AD_START);
        this.format = format;
        this.banners = banners;
    }
}
