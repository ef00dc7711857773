package com.my.mcsocial;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Odnoklassniki: only its config registration; its element of the config file is skipped.
 */
public class MCSOdnoklassniki {
    static final class ExternalSDK implements MCSConfig.ExternalSDK {
        @Override public void readSettings(XmlPullParser xpp) throws XmlPullParserException, IOException {
            MCSConfig.skip(xpp);
        }

        @Override public String getSdkName() {
            // Must equal the config element's name exactly, or the element is skipped as
            // unregistered.
            return "Odnoklassniki";
        }
    }
}
